// Stand-in for the host's data contexts with added values: com.intellij.openapi.actionSystem.CustomizedDataContext
package com.intellij.openapi.actionSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class CustomizedDataContext {
  private CustomizedDataContext() {
  }

  /** The parent context with the values the provider puts in a sink; those win over the parent's. */
  public static DataContext withSnapshot(DataContext parent, Consumer<? super DataSink> provider) {
    Map<DataKey<?>, Supplier<?>> values = new HashMap<>();
    provider.accept(new DataSink() {
      @Override
      public <T> void set(DataKey<T> key, T data) {
        values.put(key, () -> data);
      }

      @Override
      public <T> void lazy(DataKey<T> key, Supplier<? extends T> data) {
        values.put(key, data);
      }
    });
    return new DataContext() {
      @Override
      @SuppressWarnings("unchecked")
      public <T> T getData(DataKey<T> key) {
        Supplier<?> value = values.get(key);
        return value != null ? (T)value.get() : parent.getData(key);
      }
    };
  }
}
