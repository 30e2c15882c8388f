// Stand-in for the host's patterns over DOM elements: com.intellij.patterns.DomElementPattern
package com.intellij.patterns;

import com.intellij.util.xml.DomElement;

public class DomElementPattern<T extends DomElement, Self extends DomElementPattern<T, Self>> extends ObjectPattern<T, Self> {
  protected DomElementPattern(Class<T> aClass) {
    super(aClass);
  }

  /** The ancestor that many levels up is accepted by the pattern. */
  public Self withSuperParent(int level, ElementPattern<? extends DomElement> pattern) {
    return with(StandardPatterns.condition("withSuperParent", element -> {
      DomElement parent = element;
      for (int i = 0; i < level && parent != null; i++) parent = parent.getParent();
      return pattern.accepts(parent);
    }));
  }

  public static class Capture<T extends DomElement> extends DomElementPattern<T, Capture<T>> {
    protected Capture(Class<T> aClass) {
      super(aClass);
    }
  }
}
