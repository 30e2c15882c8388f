/*
 * Offers the open-console action only while some registered PersistenceConsoleProvider has a
 * runner for the current data context. On invocation it runs that runner directly or lets the user
 * choose among several. Both update and actionPerformed rebuild the runner list from the providers
 * each time.
 */
package com.intellij.jpa.actions;

import com.intellij.database.intentions.RunQueryInConsoleIntentionAction;
import com.intellij.database.script.PersistenceConsoleProvider;
import com.intellij.jpa.JpaMessages;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Opens a console for the persistence unit of the data context: the one way the console providers offer, or the user's pick. */
public final class JpaOpenConsoleAction extends AnAction {
  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // Update runs on a background thread, since it asks every provider for runners.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    e.getPresentation().setEnabledAndVisible(!getRunners(e).isEmpty());
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    List<PersistenceConsoleProvider.Runner> runners = getRunners(e);
    // A single runner starts at once; two or more open a chooser titled by the console provider
    // message; with none, nothing happens.
    if (runners.size() == 1) {
      runners.get(0).run();
    }
    else if (!runners.isEmpty()) {
      RunQueryInConsoleIntentionAction.Manager.chooseAndRunRunners(JpaMessages.message("jpa.console.provider.name"), runners, null, e);
    }
  }

  private static List<PersistenceConsoleProvider.Runner> getRunners(AnActionEvent e) {
    List<PersistenceConsoleProvider.Runner> runners = new ArrayList<>();
    // Runners keep the order of the extension list, provider by provider.
    for (PersistenceConsoleProvider provider : PersistenceConsoleProvider.EP_NAME.getExtensionList()) {
      runners.addAll(provider.getRunners(e.getDataContext()));
    }
    return runners;
  }
}
