// Stand-in for the host's pattern conditions: com.intellij.patterns.PatternCondition
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

public abstract class PatternCondition<T> {
  /**
   * Unlike the platform class, this stub keeps the debug name without a getter.
   */
  private final String myDebugMethodName;

  public PatternCondition(String debugMethodName) {
    myDebugMethodName = debugMethodName;
  }

  public abstract boolean accepts(T t, ProcessingContext context);
}
