// Stand-in for the host's console input history: com.intellij.execution.console.ConsoleHistoryController
package com.intellij.execution.console;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The statements run in a console, newest last; browsing them puts the last one back into the input. */
public final class ConsoleHistoryController {
  private static final Map<LanguageConsoleView, ConsoleHistoryController> CONTROLLERS = new WeakHashMap<>();
  private final LanguageConsoleView myConsole;
  private final List<String> myEntries = new ArrayList<>();

  /**
   * Both ids are ignored here, so the history is not persisted, unlike the host, which stores it
   * under them.
   */
  public ConsoleHistoryController(String historyId, String persistenceId, LanguageConsoleView console) {
    myConsole = console;
  }

  public void install() {
    synchronized (CONTROLLERS) {
      CONTROLLERS.put(myConsole, this);
    }
  }

  public static ConsoleHistoryController getController(LanguageConsoleView console) {
    synchronized (CONTROLLERS) {
      return CONTROLLERS.get(console);
    }
  }

  public static void addToHistory(LanguageConsoleView console, String text) {
    ConsoleHistoryController controller = getController(console);
    if (controller != null) controller.myEntries.add(text);
  }

  public AnAction getBrowseHistory() {
    return new AnAction() {
      @Override
      public void actionPerformed(AnActionEvent e) {
        // Restores only the newest entry, where the host shows a popup of past entries to pick
        // from.
        if (!myEntries.isEmpty()) myConsole.setInputText(myEntries.get(myEntries.size() - 1));
      }
    };
  }
}
