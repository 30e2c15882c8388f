// Stand-in for the host's indexing state: com.intellij.openapi.project.DumbService
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;

/** Nothing is indexed in the background here, so a project is never in dumb mode. */
public final class DumbService {
  private static final DumbService INSTANCE = new DumbService();

  private DumbService() {
  }

  public static DumbService getInstance(Project project) {
    return INSTANCE;
  }

  public <T> T runReadActionInSmartMode(Computable<T> computation) {
    return ApplicationManager.getApplication().runReadAction(computation);
  }

  public static boolean isDumb(Project project) {
    return false;
  }

  /** Tells the user that the functionality waits for indexing: printed. */
  public void showDumbModeNotificationForFunctionality(String message, DumbModeBlockedFunctionality functionality) {
    System.out.println(message);
  }
}
