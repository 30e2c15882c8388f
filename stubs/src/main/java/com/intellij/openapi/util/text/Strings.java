// Stand-in for the host's string helpers: com.intellij.openapi.util.text.Strings
package com.intellij.openapi.util.text;

public final class Strings {
  private Strings() {
  }

  public static boolean areSameInstance(String s1, String s2) {
    return s1 == s2;
  }

  public static String nullize(String s) {
    return s == null || s.isEmpty() ? null : s;
  }
}
