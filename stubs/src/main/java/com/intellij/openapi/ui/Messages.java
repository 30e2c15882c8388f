// Stand-in for the host's message dialogs: com.intellij.openapi.ui.Messages
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

/** Dialogs take the answers given in advance ({@link TestDialogManager}); with none left they are cancelled. */
public final class Messages {
  private static final Icon QUESTION_ICON = new EmptyIcon(32, 32);

  private Messages() {
  }

  public static Icon getQuestionIcon() {
    return QUESTION_ICON;
  }

  /** An error message needs no answer: the stand-in host shows it on the standard output. */
  public static void showErrorDialog(@Nullable Project project, String message, String title) {
    System.out.println(title + ": " + message);
  }

  /** The text entered, or null when cancelled; a text that the validator refuses cannot close the dialog: cancelled. */
  public static @Nullable String showInputDialog(@Nullable Project project, String message, String title, @Nullable Icon icon,
                                                 @Nullable String initialValue, @Nullable InputValidator validator) {
    String answer = TestDialogManager.nextAnswer();
    return answer == null || validator != null && !(validator.checkInput(answer) && validator.canClose(answer)) ? null : answer;
  }
}
