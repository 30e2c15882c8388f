// Stand-in for the host's functions that may return null: com.intellij.util.NullableFunction
package com.intellij.util;

@FunctionalInterface
public interface NullableFunction<Param, Result> extends Function<Param, Result> {
}
