// Stand-in for the host's ready-made processors: com.intellij.util.CommonProcessors
package com.intellij.util;

public final class CommonProcessors {
  private CommonProcessors() {
  }

  /** Keeps the first accepted item and stops there. */
  public static class FindFirstProcessor<T> implements Processor<T> {
    private T myValue;

    public T getFoundValue() {
      return myValue;
    }

    @Override
    public boolean process(T t) {
      if (accept(t)) {
        myValue = t;
        return false;
      }
      return true;
    }

    protected boolean accept(T t) {
      return true;
    }
  }
}
