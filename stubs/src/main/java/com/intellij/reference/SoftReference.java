// Stand-in for the host's reference helpers: com.intellij.reference.SoftReference
package com.intellij.reference;

import java.lang.ref.Reference;

import org.jetbrains.annotations.Nullable;

public final class SoftReference {
  private SoftReference() {
  }

  public static <T> @Nullable T dereference(@Nullable Reference<T> ref) {
    return ref == null ? null : ref.get();
  }
}
