// Stand-in for the host's predicate helpers: com.intellij.openapi.util.Conditions
package com.intellij.openapi.util;

public final class Conditions {
  private Conditions() {
  }

  public static <T> Condition<T> alwaysTrue() {
    return t -> true;
  }

  public static <T> Condition<T> alwaysFalse() {
    return t -> false;
  }

  public static <T> Condition<T> not(Condition<? super T> c) {
    return t -> !c.value(t);
  }

  public static <T> Condition<T> instanceOf(Class<?>... classes) {
    return t -> t != null && java.util.Arrays.stream(classes).anyMatch(c -> c.isInstance(t));
  }

  public static <T> Condition<T> or(Condition<? super T> c1, Condition<? super T> c2) {
    return t -> c1.value(t) || c2.value(t);
  }
}
