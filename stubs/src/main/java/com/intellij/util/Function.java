// Stand-in for the host's functions: com.intellij.util.Function
package com.intellij.util;

/** A function by {@link #fun}; as a JDK function, {@code apply} is {@code fun}. */
@FunctionalInterface
public interface Function<Param, Result> extends java.util.function.Function<Param, Result> {
  Result fun(Param param);

  @Override
  default Result apply(Param param) {
    return fun(param);
  }
}
