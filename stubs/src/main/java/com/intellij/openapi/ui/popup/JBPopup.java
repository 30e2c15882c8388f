// Stand-in for the host's popups: com.intellij.openapi.ui.popup.JBPopup
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface JBPopup {
  void showCenteredInCurrentWindow(@NotNull Project project);

  /** Shown near the editor's caret: here, shown as any popup is. */
  default void showInBestPositionFor(@NotNull Editor editor) {
    showCenteredInCurrentWindow(editor.getProject());
  }
}
