// Stand-in for the host's base of element patterns: com.intellij.patterns.ObjectPattern
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

/** Accepts an instance of its class that meets every condition added to it; each call adds to this pattern. */
public abstract class ObjectPattern<T, Self extends ObjectPattern<T, Self>> implements ElementPattern<T> {
  private final Class<T> myAcceptedClass;
  private final List<PatternCondition<? super T>> myConditions = new ArrayList<>();

  protected ObjectPattern(Class<T> acceptedClass) {
    myAcceptedClass = acceptedClass;
  }

  @Override
  public boolean accepts(Object o) {
    return accepts(o, new ProcessingContext());
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean accepts(Object o, ProcessingContext context) {
    if (!myAcceptedClass.isInstance(o)) return false;
    for (PatternCondition<? super T> condition : myConditions) {
      if (!condition.accepts((T)o, context)) return false;
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  public Self with(PatternCondition<? super T> condition) {
    // Appends to this pattern and returns it, so a pattern kept in a field and then extended twice
    // ends up holding both sets of conditions; in the IntelliJ Platform, with leaves the receiver
    // unchanged and returns a new pattern.
    myConditions.add(condition);
    return (Self)this;
  }

  public Self and(ElementPattern<?> pattern) {
    return with(new PatternCondition<>("and") {
      @Override
      public boolean accepts(T t, ProcessingContext context) {
        return pattern.accepts(t, context);
      }
    });
  }

  public Self andNot(ElementPattern<?> pattern) {
    return with(new PatternCondition<>("andNot") {
      @Override
      public boolean accepts(T t, ProcessingContext context) {
        return !pattern.accepts(t, context);
      }
    });
  }

  public Self andOr(ElementPattern<?>... patterns) {
    return with(new PatternCondition<>("andOr") {
      @Override
      public boolean accepts(T t, ProcessingContext context) {
        for (ElementPattern<?> pattern : patterns) {
          if (pattern.accepts(t, context)) return true;
        }
        return false;
      }
    });
  }

  /** Keeps the accepted object in the matching context under the key. */
  public Self save(com.intellij.openapi.util.Key<? super T> key) {
    return with(new PatternCondition<>("save") {
      @Override
      public boolean accepts(T t, ProcessingContext context) {
        context.put(key, t);
        return true;
      }
    });
  }

  public static final class Capture<T> extends ObjectPattern<T, Capture<T>> {
    public Capture(Class<T> acceptedClass) {
      super(acceptedClass);
    }
  }
}
