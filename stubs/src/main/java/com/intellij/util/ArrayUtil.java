// Stand-in for the host's array helpers: com.intellij.util.ArrayUtil
package com.intellij.util;

import java.util.Arrays;

public final class ArrayUtil {
  private ArrayUtil() {
  }

  public static <T> T[] append(T[] src, T element) {
    T[] result = Arrays.copyOf(src, src.length + 1);
    result[src.length] = element;
    return result;
  }

  @SafeVarargs
  public static <T> boolean contains(T o, T... objects) {
    return ArrayUtilRt.find(objects, o) >= 0;
  }

  public static String[] mergeArrays(String[] a, String... b) {
    String[] result = java.util.Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, result, a.length, b.length);
    return result;
  }

  public static <T> T getFirstElement(T[] array) {
    return array != null && array.length > 0 ? array[0] : null;
  }

  public static Object[] toObjectArray(java.util.Collection<?> collection) {
    return collection.toArray();
  }
}
