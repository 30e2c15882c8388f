// Stand-in for the host's patterns over DOM elements: com.intellij.patterns.DomPatterns
package com.intellij.patterns;

import com.intellij.util.xml.DomElement;

public final class DomPatterns {
  private DomPatterns() {
  }

  public static <T extends DomElement> DomElementPattern.Capture<T> domElement(Class<T> aClass) {
    return new DomElementPattern.Capture<>(aClass);
  }
}
