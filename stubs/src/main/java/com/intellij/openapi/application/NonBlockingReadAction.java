// Stand-in for the host's background read actions: com.intellij.openapi.application.NonBlockingReadAction
package com.intellij.openapi.application;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/** Runs the computation as a read action where it is submitted (one thread does the user's commands here), then its UI step. */
public final class NonBlockingReadAction<T> {
  private final Callable<? extends T> myComputation;
  private Consumer<? super T> myUiStep = t -> { };

  NonBlockingReadAction(Callable<? extends T> computation) {
    myComputation = computation;
  }

  public NonBlockingReadAction<T> finishOnUiThread(ModalityState modality, Consumer<? super T> uiStep) {
    myUiStep = uiStep;
    return this;
  }

  public CompletableFuture<T> submit(Executor executor) {
    try {
      T result = executeSynchronously();
      myUiStep.accept(result);
      return CompletableFuture.completedFuture(result);
    }
    catch (RuntimeException e) {
      return CompletableFuture.failedFuture(e);
    }
  }

  public T executeSynchronously() {
    return ReadAction.compute(myComputation::call);
  }
}
