// Stand-in for the host's lazy values: com.intellij.openapi.util.NotNullLazyValue
package com.intellij.openapi.util;

import java.util.function.Supplier;

/** A value computed on first use. */
public abstract class NotNullLazyValue<T> {
  public abstract T getValue();

  public static <T> NotNullLazyValue<T> volatileLazy(Supplier<? extends T> supplier) {
    return new NotNullLazyValue<>() {
      private volatile T myValue;

      @Override
      public T getValue() {
        T value = myValue;
        if (value == null) myValue = value = supplier.get();
        return value;
      }
    };
  }
}
