// Stand-in for the host's action helpers: com.intellij.openapi.actionSystem.ex.ActionUtil
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;

public final class ActionUtil {
  private ActionUtil() {
  }

  /** Gives the action the text, description and icon of the registered action. */
  public static void copyFrom(AnAction action, String actionId) {
    AnAction source = ActionManager.getInstance().getAction(actionId);
    if (source != null) action.getTemplatePresentation().copyFrom(source.getTemplatePresentation());
  }

  /** Gives the action the presentation and the shortcut of the registered action. */
  public static void mergeFrom(AnAction action, String actionId) {
    AnAction source = ActionManager.getInstance().getAction(actionId);
    if (source == null) return;
    action.getTemplatePresentation().copyFrom(source.getTemplatePresentation());
    action.setShortcutSet(source.getShortcutSet());
  }
}
