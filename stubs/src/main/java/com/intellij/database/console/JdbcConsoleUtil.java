// Stand-in for the database plug-in's console toolbar helpers: com.intellij.database.console.JdbcConsoleUtil
package com.intellij.database.console;

import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

public final class JdbcConsoleUtil {
  private JdbcConsoleUtil() {
  }

  /** The host's own output actions (soft wraps, scroll to end, clear) act on a screen: there are none without one. */
  public static void addLeftToolbarConsoleActions(DefaultActionGroup group, LanguageConsoleView console) {
  }
}
