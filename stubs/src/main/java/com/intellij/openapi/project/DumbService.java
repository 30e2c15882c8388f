// Stand-in for the host's indexing state: com.intellij.openapi.project.DumbService
package com.intellij.openapi.project;

/** Nothing is indexed in the background here, so a project is never in dumb mode. */
public final class DumbService {
  private DumbService() {
  }

  public static boolean isDumb(Project project) {
    return false;
  }

  public static DumbService getInstance(Project project) {
    return new DumbService();
  }

  /** Tells the user that the functionality waits for indexing: printed. */
  public void showDumbModeNotificationForFunctionality(String message, DumbModeBlockedFunctionality functionality) {
    System.out.println(message);
  }
}
