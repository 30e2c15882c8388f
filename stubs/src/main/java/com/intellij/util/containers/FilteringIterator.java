// Stand-in for the host's filtering iterator helpers: com.intellij.util.containers.FilteringIterator
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;

import org.jetbrains.annotations.NotNull;

public final class FilteringIterator {
  private FilteringIterator() {
  }

  public static @NotNull Condition<Object> instanceOf(@NotNull Class<?> aClass) {
    return aClass::isInstance;
  }
}
