// Stand-in for the host's converter of quoted values: com.intellij.util.xml.converters.QuotedValueConverter
package com.intellij.util.xml.converters;

import com.intellij.util.xml.ResolvingConverter;

public abstract class QuotedValueConverter<T> extends ResolvingConverter<T> {
  private static boolean isQuote(char c) {
    return c == '"' || c == '\'';
  }

  /** The text without its surrounding quotes; the same instance when it is not quoted. */
  public static String unquote(String str) {
    if (str == null || str.isEmpty() || !isQuote(str.charAt(0))) return str;
    return str.substring(1, quotationIsNotClosed(str) ? str.length() : str.length() - 1);
  }

  public static boolean quotationIsNotClosed(String str) {
    return str != null && !str.isEmpty() && isQuote(str.charAt(0)) && (str.length() == 1 || str.charAt(str.length() - 1) != str.charAt(0));
  }
}
