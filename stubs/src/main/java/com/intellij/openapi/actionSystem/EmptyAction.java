// Stand-in for the host's placeholder actions: com.intellij.openapi.actionSystem.EmptyAction
package com.intellij.openapi.actionSystem;

/** Registered only to give an id its text and shortcut, which other actions take over with {@code ActionUtil.mergeFrom}. */
public final class EmptyAction extends AnAction {
  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
