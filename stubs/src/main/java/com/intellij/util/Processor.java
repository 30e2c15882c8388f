// Stand-in for the host's processors: com.intellij.util.Processor
package com.intellij.util;

/** Handles one item; returning false stops the walk. */
@FunctionalInterface
public interface Processor<T> {
  boolean process(T t);
}
