// Stand-in for the host's runnable as a callable: com.intellij.util.RunnableCallable
package com.intellij.util;

import java.util.concurrent.Callable;

public record RunnableCallable(Runnable runnable) implements Callable<Void> {
  @Override
  public Void call() {
    runnable.run();
    return null;
  }
}
