// Stand-in for the host's consumers: com.intellij.util.Consumer
package com.intellij.util;

@FunctionalInterface
public interface Consumer<T> {
  void consume(T t);
}
