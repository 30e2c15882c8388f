// Stand-in for the host's function helpers: com.intellij.util.FunctionUtil
package com.intellij.util;

public final class FunctionUtil {
  private FunctionUtil() {
  }

  public static <T> Function<T, T> id() {
    return t -> t;
  }

  public static <A, B> NullableFunction<A, B> nullConstant() {
    return a -> null;
  }
}
