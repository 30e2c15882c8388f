// Stand-in for the database plug-in's "run query in console" intention: com.intellij.database.intentions.RunQueryInConsoleIntentionAction
package com.intellij.database.intentions;

import com.intellij.database.script.PersistenceConsoleProvider;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.ui.popup.JBPopupFactory;

import java.util.List;

public final class RunQueryInConsoleIntentionAction {
  private RunQueryInConsoleIntentionAction() {
  }

  public static final class Manager {
    private Manager() {
    }

    /** Lets the user pick one of the runners in a popup and runs it. */
    public static void chooseAndRunRunners(String title, List<PersistenceConsoleProvider.Runner> runners, Editor editor, AnActionEvent event) {
      JBPopupFactory.getInstance().createPopupChooserBuilder(runners)
        .setTitle(title)
        .setNamerForFiltering(PersistenceConsoleProvider.Runner::getDisplayName)
        .setItemChosenCallback(PersistenceConsoleProvider.Runner::run)
        .createPopup()
        .showCenteredInCurrentWindow(event != null ? event.getData(CommonDataKeys.PROJECT) : null);
    }
  }
}
