// Stand-in for the host's open editors: com.intellij.openapi.fileEditor.FileEditorManager
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nullable;

/** The stand-in host shows no editors. */
public final class FileEditorManager {
  private static final FileEditorManager INSTANCE = new FileEditorManager();

  public static FileEditorManager getInstance(Project project) {
    return INSTANCE;
  }

  public @Nullable Editor getSelectedTextEditor() {
    return null;
  }
}
