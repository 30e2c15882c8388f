// Stand-in for the host's object helpers: com.intellij.util.ObjectUtils
package com.intellij.util;

public final class ObjectUtils {
  private ObjectUtils() {
  }

  public static <T> T tryCast(Object obj, Class<T> clazz) {
    return clazz.isInstance(obj) ? clazz.cast(obj) : null;
  }

  public static <T> T chooseNotNull(T t1, T t2) {
    return t1 == null ? t2 : t1;
  }

  public static <T> T notNull(T value, T defaultValue) {
    return value != null ? value : defaultValue;
  }
}
