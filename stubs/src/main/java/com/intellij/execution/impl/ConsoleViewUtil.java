// Stand-in for the host's console printing helpers: com.intellij.execution.impl.ConsoleViewUtil
package com.intellij.execution.impl;

import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

public final class ConsoleViewUtil {
  private ConsoleViewUtil() {
  }

  /** Colours do not show in text: the text is printed as it is. */
  public static void printWithHighlighting(LanguageConsoleView console, String text, SyntaxHighlighter highlighter) {
    console.print(text);
  }
}
