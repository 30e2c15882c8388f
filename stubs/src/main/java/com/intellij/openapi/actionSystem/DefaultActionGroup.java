// Stand-in for the host's action groups with a list of actions: com.intellij.openapi.actionSystem.DefaultActionGroup
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> myActions = new ArrayList<>();

  public void add(AnAction action) {
    myActions.add(action);
  }

  public void addAll(Collection<? extends AnAction> actions) {
    myActions.addAll(actions);
  }

  public int getChildrenCount() {
    return myActions.size();
  }

  @Override
  public AnAction[] getChildren(AnActionEvent e) {
    return myActions.toArray(new AnAction[0]);
  }
}
