// Stand-in for the host's message dialogs: com.intellij.openapi.ui.Messages
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

/** No one answers dialogs here: every dialog is cancelled. */
public final class Messages {
  private static final Icon QUESTION_ICON = new EmptyIcon(32, 32);

  private Messages() {
  }

  public static Icon getQuestionIcon() {
    return QUESTION_ICON;
  }

  /** The text entered, or null when cancelled. */
  public static @Nullable String showInputDialog(@Nullable Project project, String message, String title, @Nullable Icon icon,
                                                 @Nullable String initialValue, @Nullable InputValidator validator) {
    return null;
  }
}
