// Stand-in for the host's action groups: com.intellij.openapi.actionSystem.ActionGroup
package com.intellij.openapi.actionSystem;

public abstract class ActionGroup extends AnAction {
  public static final ActionGroup EMPTY_GROUP = new DefaultActionGroup();

  private boolean myPopup;

  public abstract AnAction[] getChildren(AnActionEvent e);

  public void setPopup(boolean popup) {
    myPopup = popup;
  }

  public boolean isPopup() {
    return myPopup;
  }

  /** A group is not run itself: its children are. */
  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
