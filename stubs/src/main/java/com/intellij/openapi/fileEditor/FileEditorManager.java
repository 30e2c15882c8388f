// Stand-in for the host's open editors: com.intellij.openapi.fileEditor.FileEditorManager
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nullable;

/** The stand-in host shows no editors; it keeps the last place navigated to, as the user would see it opened. */
public final class FileEditorManager {
  private static final FileEditorManager INSTANCE = new FileEditorManager();
  private Object myLastNavigationTarget;

  public static FileEditorManager getInstance(Project project) {
    return INSTANCE;
  }

  /** Opens the place of a navigatable: here, remembers it. */
  public static void navigateTo(Object target) {
    INSTANCE.myLastNavigationTarget = target;
  }

  /** What the last navigation opened, or null; asking forgets it. */
  public static Object takeLastNavigationTarget() {
    Object target = INSTANCE.myLastNavigationTarget;
    INSTANCE.myLastNavigationTarget = null;
    return target;
  }

  public @Nullable Editor getSelectedTextEditor() {
    return null;
  }
}
