// Stand-in for the host's actions: com.intellij.openapi.actionSystem.AnAction
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public abstract class AnAction {
  private final Presentation myTemplatePresentation = new Presentation();

  protected AnAction() {
  }

  protected AnAction(java.util.function.Supplier<String> text, javax.swing.Icon icon) {
    myTemplatePresentation.setText(text.get());
  }

  /** The text and state the action starts with; each event gets a copy. */
  public @NotNull Presentation getTemplatePresentation() {
    return myTemplatePresentation;
  }

  /** Sets the presentation of the event before the action is offered; the default leaves it enabled. */
  public void update(@NotNull AnActionEvent e) {
  }

  public abstract void actionPerformed(@NotNull AnActionEvent e);

  public @NotNull ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.EDT;
  }
}
