// Stand-in for the host's editors: com.intellij.openapi.editor.Editor
package com.intellij.openapi.editor;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public interface Editor {
  @NotNull Document getDocument();

  @NotNull JComponent getComponent();

  default @NotNull JComponent getContentComponent() {
    return getComponent();
  }

  @NotNull CaretModel getCaretModel();
}
