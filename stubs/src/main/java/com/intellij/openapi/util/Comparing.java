// Stand-in for the host's null-safe comparisons: com.intellij.openapi.util.Comparing
package com.intellij.openapi.util;

public final class Comparing {
  private Comparing() {
  }

  /** Orders nulls first. */
  public static <T extends Comparable<? super T>> int compare(T a, T b) {
    if (a == b) return 0;
    if (a == null) return -1;
    if (b == null) return 1;
    return a.compareTo(b);
  }
}
