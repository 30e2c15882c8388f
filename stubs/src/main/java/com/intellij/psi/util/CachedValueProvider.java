// Stand-in for the host's computations of cached values: com.intellij.psi.util.CachedValueProvider
package com.intellij.psi.util;

import java.util.Collection;

@FunctionalInterface
public interface CachedValueProvider<T> {
  Result<T> compute();

  /** A value with the things it depends on: modification trackers, PSI elements, files, documents. */
  final class Result<T> {
    private final T myValue;
    private final Object[] myDependencies;

    public Result(T value, Object... dependencies) {
      myValue = value;
      myDependencies = dependencies;
    }

    public static <T> Result<T> create(T value, Object... dependencies) {
      return new Result<>(value, dependencies);
    }

    public static <T> Result<T> create(T value, Collection<?> dependencies) {
      return new Result<>(value, dependencies.toArray());
    }

    public static <T> Result<T> createSingleDependency(T value, Object dependency) {
      return new Result<>(value, dependency);
    }

    public T getValue() {
      return myValue;
    }

    public Object[] getDependencyItems() {
      return myDependencies;
    }
  }
}
