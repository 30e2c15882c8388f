// Stand-in for the host's action lists: com.intellij.openapi.actionSystem.DefaultActionGroup
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
  /** The separator between actions of a group. */
  public static final AnAction SEPARATOR = new AnAction() {
    @Override
    public void actionPerformed(AnActionEvent e) {
    }
  };

  private final List<AnAction> myActions = new ArrayList<>();

  public DefaultActionGroup() {
  }

  public DefaultActionGroup(List<? extends AnAction> actions) {
    myActions.addAll(actions);
  }

  public void add(AnAction action) {
    myActions.add(action);
  }

  public void addAll(List<? extends AnAction> actions) {
    myActions.addAll(actions);
  }

  public int getChildrenCount() {
    return myActions.size();
  }

  /**
   * Adds an action that is not a Separator, unlike the platform, where the added separator is a
   * Separator instance.
   */
  public void addSeparator() {
    myActions.add(SEPARATOR);
  }

  public AnAction[] getChildActionsOrStubs() {
    return myActions.toArray(AnAction[]::new);
  }

  @Override
  public AnAction[] getChildren(AnActionEvent e) {
    return getChildActionsOrStubs();
  }
}
