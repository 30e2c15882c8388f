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
}
