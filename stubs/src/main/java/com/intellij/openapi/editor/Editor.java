// Stand-in for the host's editors: com.intellij.openapi.editor.Editor
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public interface Editor {
  @NotNull Document getDocument();

  Project getProject();

  @NotNull JComponent getComponent();

  default @NotNull JComponent getContentComponent() {
    return getComponent();
  }

  @NotNull CaretModel getCaretModel();
}
