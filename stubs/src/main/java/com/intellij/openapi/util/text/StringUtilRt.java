// Stand-in for the host's string utilities: com.intellij.openapi.util.text.StringUtilRt
package com.intellij.openapi.util.text;

public final class StringUtilRt {
  private StringUtilRt() {
  }

  public static char toLowerCase(char c) {
    return Character.toLowerCase(c);
  }

  /** A string of two or more characters that starts and ends with the same quote, single or double. */
  public static boolean isQuotedString(String s) {
    return s.length() > 1 && (s.charAt(0) == '\'' || s.charAt(0) == '"') && s.charAt(0) == s.charAt(s.length() - 1);
  }

  public static String unquoteString(String s) {
    return isQuotedString(s) ? s.substring(1, s.length() - 1) : s;
  }
}
