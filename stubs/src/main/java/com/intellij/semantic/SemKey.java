// Stand-in for the host's semantic element keys: com.intellij.semantic.SemKey
package com.intellij.semantic;

public final class SemKey<T> {
  private final String myName;

  private SemKey(String name) {
    myName = name;
  }

  public static <T> SemKey<T> createKey(String name) {
    return new SemKey<>(name);
  }

  @Override
  public String toString() {
    return myName;
  }
}
