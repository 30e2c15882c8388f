// Stand-in for the host's queries run by executors: com.intellij.util.ExecutorsQuery
package com.intellij.util;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A query whose results the executors find for the parameters, one after another. */
public class ExecutorsQuery<Result, Parameter> implements Query<Result> {
  private final Parameter myParameters;
  private final List<? extends QueryExecutor<Result, Parameter>> myExecutors;

  public ExecutorsQuery(Parameter params, List<? extends QueryExecutor<Result, Parameter>> executors) {
    myParameters = params;
    myExecutors = executors;
  }

  @Override
  public boolean forEach(@NotNull Processor<? super Result> consumer) {
    for (QueryExecutor<Result, Parameter> executor : myExecutors) {
      if (!executor.execute(myParameters, consumer)) return false;
    }
    return true;
  }
}
