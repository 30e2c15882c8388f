// Stand-in for the host's on/off actions: com.intellij.openapi.actionSystem.ToggleAction
package com.intellij.openapi.actionSystem;

public abstract class ToggleAction extends AnAction implements Toggleable {
  protected ToggleAction(String text) {
    super(text);
  }

  public abstract boolean isSelected(AnActionEvent e);

  public abstract void setSelected(AnActionEvent e, boolean state);

  @Override
  public void actionPerformed(AnActionEvent e) {
    boolean state = !isSelected(e);
    setSelected(e, state);
    Toggleable.setSelected(e.getPresentation(), state);
  }

  @Override
  public void update(AnActionEvent e) {
    Toggleable.setSelected(e.getPresentation(), isSelected(e));
  }
}
