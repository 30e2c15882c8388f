// Stand-in for the host's read actions: com.intellij.openapi.application.ReadAction
package com.intellij.openapi.application;

import java.util.concurrent.Callable;

public final class ReadAction {
  private ReadAction() {
  }

  public static <T> NonBlockingReadAction<T> nonBlocking(Callable<? extends T> computation) {
    return new NonBlockingReadAction<>(computation);
  }

  public static <T, E extends Exception> T computeBlocking(Callable<T> computation) throws E {
    return compute(computation);
  }

  /**
   * Takes a Callable, not the host's ThrowableComputable; any exception it throws is rethrown
   * unchanged.
   */
  @SuppressWarnings("unchecked")
  public static <T, E extends Exception> T compute(Callable<T> computation) throws E {
    try {
      return ApplicationManager.getApplication().runReadAction((com.intellij.openapi.util.Computable<T>)() -> {
        try {
          return computation.call();
        }
        catch (Exception e) {
          throw new WrappedException(e);
        }
      });
    }
    catch (WrappedException e) {
      throw (E)e.getCause();
    }
  }

  static final class WrappedException extends RuntimeException {
    WrappedException(Exception cause) {
      super(cause);
    }
  }
}
