// Stand-in for the host's typed data keys: com.intellij.openapi.actionSystem.DataKey
package com.intellij.openapi.actionSystem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One key per name, so that keys created twice with the same name are the same key. */
public final class DataKey<T> {
  private static final Map<String, DataKey<?>> ourKeys = new ConcurrentHashMap<>();
  private final String myName;

  private DataKey(String name) {
    myName = name;
  }

  @SuppressWarnings("unchecked")
  public static <T> @NotNull DataKey<T> create(@NotNull String name) {
    return (DataKey<T>)ourKeys.computeIfAbsent(name, DataKey::new);
  }

  public @NotNull String getName() {
    return myName;
  }

  public @Nullable T getData(@NotNull DataContext dataContext) {
    return dataContext.getData(this);
  }

  @Override
  public String toString() {
    return myName;
  }
}
