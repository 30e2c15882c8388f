// Stand-in for the host's cached values: com.intellij.psi.util.CachedValue
package com.intellij.psi.util;

public interface CachedValue<T> {
  T getValue();

  boolean hasUpToDateValue();

  T getUpToDateOrNull();
}
