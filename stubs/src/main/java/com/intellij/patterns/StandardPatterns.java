// Stand-in for the host's pattern factory: com.intellij.patterns.StandardPatterns
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

public class StandardPatterns {
  @SafeVarargs
  public static <E> ElementPattern<E> or(ElementPattern<? extends E>... patterns) {
    @SuppressWarnings("unchecked")
    ObjectPattern.Capture<E> capture = new ObjectPattern.Capture<>((Class<E>)Object.class);
    return capture.andOr(patterns);
  }

  public static <T> ObjectPattern.Capture<T> instanceOf(Class<T> aClass) {
    return new ObjectPattern.Capture<>(aClass);
  }

  public static StringPattern string() {
    return new StringPattern();
  }

  static <T> PatternCondition<T> condition(String name, java.util.function.Predicate<T> predicate) {
    return new PatternCondition<>(name) {
      @Override
      public boolean accepts(T t, ProcessingContext context) {
        return predicate.test(t);
      }
    };
  }
}
