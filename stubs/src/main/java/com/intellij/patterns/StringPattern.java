// Stand-in for the host's patterns over strings: com.intellij.patterns.StringPattern
package com.intellij.patterns;

import java.util.Set;

public class StringPattern extends ObjectPattern<String, StringPattern> {
  protected StringPattern() {
    super(String.class);
  }

  public StringPattern longerThan(int minLength) {
    return with(StandardPatterns.condition("longerThan", s -> s.length() > minLength));
  }

  public StringPattern oneOf(String... values) {
    // Set.of throws on a duplicate or null value, which the platform's oneOf accepts.
    Set<String> set = Set.of(values);
    return with(StandardPatterns.condition("oneOf", set::contains));
  }
}
