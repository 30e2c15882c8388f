// Stand-in for the host's action groups: com.intellij.openapi.actionSystem.ActionGroup
package com.intellij.openapi.actionSystem;

public abstract class ActionGroup extends AnAction {
  public static final ActionGroup EMPTY_GROUP = new DefaultActionGroup();

  public abstract AnAction[] getChildren(AnActionEvent e);

  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
