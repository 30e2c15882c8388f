// Stand-in for the host's null-safe comparisons: com.intellij.openapi.util.Comparing
package com.intellij.openapi.util;

public final class Comparing {
  private Comparing() {
  }

  public static boolean equal(Object a, Object b) {
    return java.util.Objects.equals(a, b);
  }

  public static boolean equal(String a, String b, boolean caseSensitive) {
    return a == null || b == null ? a == b : caseSensitive ? a.equals(b) : a.equalsIgnoreCase(b);
  }

  /**
   * Null equals only null here; the host reads null as empty.
   */
  public static boolean strEqual(String a, String b) {
    return java.util.Objects.equals(a, b);
  }

  /** Orders nulls first. */
  public static <T extends Comparable<? super T>> int compare(T a, T b) {
    if (a == b) return 0;
    if (a == null) return -1;
    if (b == null) return 1;
    return a.compareTo(b);
  }
}
