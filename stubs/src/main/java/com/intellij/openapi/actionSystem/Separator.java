// Stand-in for the host's separators of action groups: com.intellij.openapi.actionSystem.Separator
package com.intellij.openapi.actionSystem;

public final class Separator extends AnAction {
  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
