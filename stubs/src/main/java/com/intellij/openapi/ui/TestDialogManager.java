// Stand-in for the host's answers to dialogs when no user sits at the screen: com.intellij.openapi.ui.TestDialogManager
package com.intellij.openapi.ui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

/**
 * The answers given in advance (the example's {@code --answer VALUE}), taken in order by the dialogs, popups and choices
 * as they come up, as a user would type or pick them. With none left, a dialog is cancelled.
 */
public final class TestDialogManager {
  private static final Deque<String> ANSWERS = new ArrayDeque<>();

  private TestDialogManager() {
  }

  public static synchronized void setAnswers(List<String> answers) {
    ANSWERS.clear();
    ANSWERS.addAll(answers);
  }

  /** The next answer, or null: cancelled. */
  public static synchronized @Nullable String nextAnswer() {
    return ANSWERS.poll();
  }

  /** The item picked by the next answer: the one shown with that text, else the first whose text holds it; null: cancelled. */
  public static <T> @Nullable T choose(List<? extends T> items, Function<? super T, String> text) {
    String answer = nextAnswer();
    if (answer == null) return null;
    for (T item : items) if (answer.equals(text.apply(item))) return item;
    for (T item : items) if (text.apply(item).contains(answer)) return item;
    return null;
  }
}
