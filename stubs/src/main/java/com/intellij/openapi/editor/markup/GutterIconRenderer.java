// Stand-in for the host's gutter icons: com.intellij.openapi.editor.markup.GutterIconRenderer
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;

public abstract class GutterIconRenderer {
  public enum Alignment { LEFT, RIGHT, CENTER }

  public abstract Icon getIcon();

  public String getTooltipText() {
    return null;
  }

  public AnAction getClickAction() {
    return null;
  }

  public boolean isNavigateAction() {
    return false;
  }

  /** The actions of the icon's popup menu, or null. */
  public ActionGroup getPopupMenuActions() {
    return null;
  }
}
