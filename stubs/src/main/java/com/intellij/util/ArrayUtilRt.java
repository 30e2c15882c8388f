// Stand-in for the host's basic array helpers: com.intellij.util.ArrayUtilRt
package com.intellij.util;

import java.util.Objects;

public final class ArrayUtilRt {
  private ArrayUtilRt() {
  }

  /** Index of the first element equal to obj, or -1. */
  public static <T> int find(T[] src, T obj) {
    for (int i = 0; i < src.length; i++) {
      if (Objects.equals(src[i], obj)) return i;
    }
    return -1;
  }

  public static String[] toStringArray(java.util.Collection<String> collection) {
    return collection.toArray(String[]::new);
  }
}
