// Stand-in for the host's progress and cancellation: com.intellij.openapi.progress.ProgressManager
package com.intellij.openapi.progress;

/** Work here is never cancelled. */
public final class ProgressManager {
  private ProgressManager() {
  }

  public static void checkCanceled() {
  }
}
