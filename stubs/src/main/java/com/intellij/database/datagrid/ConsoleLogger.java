// Stand-in for the database plug-in's console output writer: com.intellij.database.datagrid.ConsoleLogger
package com.intellij.database.datagrid;

import com.intellij.execution.console.LanguageConsoleView;

/** Writes messages to a console's output. */
public class ConsoleLogger {
  private final LanguageConsoleView myConsole;

  public ConsoleLogger(LanguageConsoleView console) {
    myConsole = console;
  }

  public void print(String text) {
    if (text != null) myConsole.print(text);
  }

  public void newLine() {
    myConsole.print("\n");
  }
}
