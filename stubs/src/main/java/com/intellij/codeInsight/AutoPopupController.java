// Stand-in for the host's completion popup scheduling: com.intellij.codeInsight.AutoPopupController
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

/** The stand-in host has no popups: completion runs when the example asks for it. */
public final class AutoPopupController {
  private static final AutoPopupController INSTANCE = new AutoPopupController();

  public static AutoPopupController getInstance(Project project) {
    return INSTANCE;
  }

  public void scheduleAutoPopup(Editor editor) {
  }
}
