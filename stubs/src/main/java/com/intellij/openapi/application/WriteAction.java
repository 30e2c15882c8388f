// Stand-in for the host's write actions: com.intellij.openapi.application.WriteAction
package com.intellij.openapi.application;

import java.util.concurrent.Callable;

public final class WriteAction {
  private WriteAction() {
  }

  public static void run(Runnable action) {
    ApplicationManager.getApplication().runWriteAction(action);
  }

  /**
   * Takes a Callable where the host takes ThrowableComputable; exceptions pass through unchanged.
   */
  @SuppressWarnings("unchecked")
  public static <T, E extends Exception> T compute(Callable<T> computation) throws E {
    try {
      return ApplicationManager.getApplication().runWriteAction((com.intellij.openapi.util.Computable<T>)() -> {
        try {
          return computation.call();
        }
        catch (Exception e) {
          throw new ReadAction.WrappedException(e);
        }
      });
    }
    catch (ReadAction.WrappedException e) {
      throw (E)e.getCause();
    }
  }
}
