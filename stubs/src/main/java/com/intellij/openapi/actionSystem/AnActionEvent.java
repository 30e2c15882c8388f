// Stand-in for the host's action events: com.intellij.openapi.actionSystem.AnActionEvent
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnActionEvent {
  private final DataContext myDataContext;
  private final Presentation myPresentation;

  public AnActionEvent(@NotNull DataContext dataContext, @NotNull Presentation presentation) {
    myDataContext = dataContext;
    myPresentation = presentation;
  }

  public <T> @Nullable T getData(@NotNull DataKey<T> key) {
    return myDataContext.getData(key);
  }

  public @NotNull DataContext getDataContext() {
    return myDataContext;
  }

  public @NotNull Presentation getPresentation() {
    return myPresentation;
  }

  /** An event for an action invoked at a place, with a fresh presentation. */
  public static @NotNull AnActionEvent createFromAnAction(@NotNull AnAction action, @Nullable java.awt.event.InputEvent event,
                                                          @NotNull String place, @NotNull DataContext dataContext) {
    return new AnActionEvent(dataContext, new Presentation());
  }

  /** The same event over another data context. */
  public @NotNull AnActionEvent withDataContext(@NotNull DataContext dataContext) {
    return new AnActionEvent(dataContext, myPresentation);
  }
}
