// Stand-in for the host's two-argument processors: com.intellij.util.PairProcessor
package com.intellij.util;

@FunctionalInterface
public interface PairProcessor<S, T> {
  boolean process(S s, T t);
}
