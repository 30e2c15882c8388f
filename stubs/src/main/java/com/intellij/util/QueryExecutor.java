// Stand-in for the host's search executors: com.intellij.util.QueryExecutor
package com.intellij.util;

/** Finds the results of a search for the parameters, handing each to the consumer; false when the consumer stopped it. */
@FunctionalInterface
public interface QueryExecutor<Result, Param> {
  boolean execute(Param queryParameters, Processor<? super Result> consumer);
}
