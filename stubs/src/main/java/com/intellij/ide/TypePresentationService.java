// Stand-in for the host's type names for display: com.intellij.ide.TypePresentationService
package com.intellij.ide;

import org.jetbrains.annotations.NotNull;

public class TypePresentationService {
  private static final TypePresentationService INSTANCE = new TypePresentationService();

  public static @NotNull TypePresentationService getService() {
    return INSTANCE;
  }

  /** The simple class name split into words: "PersistenceUnit" gives "Persistence Unit". */
  public @NotNull String getTypePresentableName(@NotNull Class<?> aClass) {
    return aClass.getSimpleName().replaceAll("(?<=[a-z0-9])(?=[A-Z])", " ");
  }
}
