// Stand-in for the host's data contexts: com.intellij.openapi.actionSystem.DataContext
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What an action sees of where it was invoked: values by key. */
public interface DataContext {
  <T> @Nullable T getData(@NotNull DataKey<T> key);
}
