// Stand-in for the host's actions: com.intellij.openapi.actionSystem.AnAction
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;
import javax.swing.JComponent;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public abstract class AnAction {
  private final Presentation myTemplatePresentation = new Presentation();
  private ShortcutSet myShortcutSet = ShortcutSet.EMPTY;

  protected AnAction() {
  }

  protected AnAction(Icon icon) {
    myTemplatePresentation.setIcon(icon);
  }

  protected AnAction(String text) {
    myTemplatePresentation.setText(text);
  }

  protected AnAction(Supplier<String> text, Supplier<String> description, Icon icon) {
    myTemplatePresentation.setText(text.get());
    myTemplatePresentation.setDescription(description.get());
    myTemplatePresentation.setIcon(icon);
  }

  protected AnAction(Supplier<String> text, Icon icon) {
    myTemplatePresentation.setText(text.get());
    myTemplatePresentation.setIcon(icon);
  }

  /** The text and state the action starts with; each event gets a copy. */
  public @NotNull Presentation getTemplatePresentation() {
    return myTemplatePresentation;
  }

  public final ShortcutSet getShortcutSet() {
    return myShortcutSet;
  }

  public final void setShortcutSet(ShortcutSet shortcutSet) {
    myShortcutSet = shortcutSet;
  }

  /** Keys typed in the component run the action; without a screen nothing is typed, the set is kept. */
  public final void registerCustomShortcutSet(ShortcutSet shortcutSet, JComponent component) {
    myShortcutSet = shortcutSet;
  }

  /** Sets the presentation of the event before the action is offered; the default leaves it enabled. */
  public void update(@NotNull AnActionEvent e) {
  }

  public abstract void actionPerformed(@NotNull AnActionEvent e);

  public @NotNull ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.EDT;
  }
}
