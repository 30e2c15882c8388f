// Stand-in for the host's data sinks: com.intellij.openapi.actionSystem.DataSink
package com.intellij.openapi.actionSystem;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where a component puts the data it offers to actions. */
public interface DataSink {
  <T> void set(@NotNull DataKey<T> key, @Nullable T data);

  /** The value is computed only when an action asks for it. */
  <T> void lazy(@NotNull DataKey<T> key, @NotNull Supplier<? extends T> data);
}
