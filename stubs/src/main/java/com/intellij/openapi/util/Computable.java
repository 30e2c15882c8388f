// Stand-in for the host's computation interface: com.intellij.openapi.util.Computable
package com.intellij.openapi.util;

@FunctionalInterface
public interface Computable<T> {
  T compute();
}
