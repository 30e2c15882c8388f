// Stand-in for the host's unique name helper: com.intellij.util.text.UniqueNameGenerator
package com.intellij.util.text;

import com.intellij.openapi.util.Condition;

import org.jetbrains.annotations.NotNull;

public final class UniqueNameGenerator {
  private UniqueNameGenerator() {
  }

  /** The default name if the validator accepts it, else the first accepted of name1, name2, ... */
  public static @NotNull String generateUniqueName(@NotNull String defaultName, @NotNull Condition<? super String> validator) {
    if (validator.value(defaultName)) return defaultName;
    for (int i = 1; ; i++) {
      if (validator.value(defaultName + i)) return defaultName + i;
    }
  }
}
