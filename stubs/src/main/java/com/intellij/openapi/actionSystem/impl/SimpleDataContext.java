// Stand-in for the host's map-backed data context: com.intellij.openapi.actionSystem.impl.SimpleDataContext
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Values by key; a key it holds no value for is asked of the parent. */
public final class SimpleDataContext implements DataContext {
  private final Map<DataKey<?>, Object> myMap;
  private final DataContext myParent;

  private SimpleDataContext(Map<DataKey<?>, Object> map, DataContext parent) {
    myMap = map;
    myParent = parent;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> @Nullable T getData(@NotNull DataKey<T> key) {
    Object value = myMap.get(key);
    return value != null || myParent == null ? (T)value : myParent.getData(key);
  }

  public static @NotNull Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private final Map<DataKey<?>, Object> myMap = new HashMap<>();
    private DataContext myParent;

    public @NotNull Builder setParent(@Nullable DataContext parent) {
      myParent = parent;
      return this;
    }

    public <T> @NotNull Builder add(@NotNull DataKey<T> key, @Nullable T value) {
      if (value != null) myMap.put(key, value);
      return this;
    }

    public @NotNull DataContext build() {
      return new SimpleDataContext(myMap, myParent);
    }
  }
}
