// Stand-in for the host's background read actions: com.intellij.openapi.application.NonBlockingReadAction
package com.intellij.openapi.application;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/** Computes in a read action, then hands the result on on the UI thread: the stand-in host has no UI thread to keep free, so both run at once. */
public final class NonBlockingReadAction<T> {
  private final Callable<? extends T> myComputation;
  private Consumer<? super T> myOnUiThread = t -> { };

  NonBlockingReadAction(Callable<? extends T> computation) {
    myComputation = computation;
  }

  public NonBlockingReadAction<T> finishOnUiThread(ModalityState state, Consumer<? super T> consumer) {
    myOnUiThread = consumer;
    return this;
  }

  public CompletableFuture<T> submit(Executor executor) {
    T result = executeSynchronously();
    ApplicationManager.getApplication().invokeLater(() -> myOnUiThread.accept(result));
    return CompletableFuture.completedFuture(result);
  }

  public T executeSynchronously() {
    return ReadAction.<T, RuntimeException>compute(myComputation::call);
  }
}
