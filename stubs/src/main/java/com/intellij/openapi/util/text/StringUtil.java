// Stand-in for the host's string helpers: com.intellij.openapi.util.text.StringUtil
package com.intellij.openapi.util.text;

import java.util.Locale;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringUtil {
  private StringUtil() {
  }

  @Contract("null -> true")
  public static boolean isEmpty(@Nullable CharSequence s) {
    return s == null || s.isEmpty();
  }

  @Contract("null -> false")
  public static boolean isNotEmpty(@Nullable CharSequence s) {
    return !isEmpty(s);
  }

  public static @NotNull String notNullize(@Nullable String s) {
    return s == null ? "" : s;
  }

  public static String toUpperCase(String s) {
    return s == null ? null : s.toUpperCase(Locale.ROOT);
  }

  /** Lower-cases the first letter unless the first two are both capitals (as for "URL"). */
  public static @NotNull String capitalize(@NotNull String s) {
    return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  /** The package part of a qualified class name, "" for none. */
  public static @NotNull String getPackageName(@NotNull String fqName) {
    int dot = fqName.lastIndexOf('.');
    return dot < 0 ? "" : fqName.substring(0, dot);
  }

  /** A variable name made from a property name that is no identifier (a keyword): an underscore is appended. */
  public static @NotNull String fixVariableNameDerivedFromPropertyName(@NotNull String name) {
    return name + "_";
  }

  public static <T> @NotNull String join(T @NotNull [] items, @NotNull java.util.function.Function<? super T, String> f, @NotNull String separator) {
    return java.util.Arrays.stream(items).map(f).collect(java.util.stream.Collectors.joining(separator));
  }

  /** The text before the first occurrence of the substring, or null when it does not occur. */
  public static @Nullable String substringBefore(@NotNull String text, @NotNull String subString) {
    int i = text.indexOf(subString);
    return i < 0 ? null : text.substring(0, i);
  }

  /** The text after the first occurrence of the substring, or null when it does not occur. */
  public static @Nullable String substringAfter(@NotNull String text, @NotNull String subString) {
    int i = text.indexOf(subString);
    return i < 0 ? null : text.substring(i + subString.length());
  }

  public static @NotNull String decapitalize(@NotNull String s) {
    if (s.isEmpty() || s.length() > 1 && Character.isUpperCase(s.charAt(1)) && Character.isUpperCase(s.charAt(0))) return s;
    return Character.toLowerCase(s.charAt(0)) + s.substring(1);
  }

  public static @NotNull String trimStart(@NotNull String s, @NotNull String prefix) {
    return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
  }

  /** The part after the last dot. */
  public static @NotNull String getShortName(@NotNull String fqName) {
    return fqName.substring(fqName.lastIndexOf('.') + 1);
  }

  /** Compares ignoring case, with runs of digits compared by their numeric value ("a2" before "a10"). */
  public static int naturalCompare(@Nullable String s1, @Nullable String s2) {
    if (s1 == s2) return 0;
    if (s1 == null) return -1;
    if (s2 == null) return 1;
    int i = 0, j = 0;
    while (i < s1.length() && j < s2.length()) {
      char c1 = s1.charAt(i), c2 = s2.charAt(j);
      if (Character.isDigit(c1) && Character.isDigit(c2)) {
        int e1 = i, e2 = j;
        while (e1 < s1.length() && Character.isDigit(s1.charAt(e1))) e1++;
        while (e2 < s2.length() && Character.isDigit(s2.charAt(e2))) e2++;
        String n1 = s1.substring(i, e1).replaceFirst("^0+(?=.)", ""), n2 = s2.substring(j, e2).replaceFirst("^0+(?=.)", "");
        int diff = n1.length() != n2.length() ? n1.length() - n2.length() : n1.compareTo(n2);
        if (diff != 0) return diff;
        i = e1;
        j = e2;
      }
      else {
        int diff = Character.compare(Character.toLowerCase(c1), Character.toLowerCase(c2));
        if (diff != 0) return diff;
        i++;
        j++;
      }
    }
    int rest = (s1.length() - i) - (s2.length() - j);
    return rest != 0 ? rest : s1.compareTo(s2);
  }

  public static boolean isEmptyOrSpaces(@Nullable String s) {
    return s == null || s.isBlank();
  }

  public static @Nullable String nullize(@Nullable String s) {
    return isEmpty(s) ? null : s;
  }

  public static boolean isJavaIdentifier(@NotNull String s) {
    return !s.isEmpty() && Character.isJavaIdentifierStart(s.charAt(0)) && s.chars().skip(1).allMatch(Character::isJavaIdentifierPart);
  }

  public static int parseInt(@Nullable String s, int defaultValue) {
    try {
      return s == null ? defaultValue : Integer.parseInt(s);
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /** The parts between the separators, empty ones left out. */
  public static @NotNull java.util.List<String> split(@NotNull String s, @NotNull String separator) {
    return java.util.Arrays.stream(s.split(java.util.regex.Pattern.quote(separator))).filter(part -> !part.isEmpty()).toList();
  }
}
