// Stand-in for the host's Spring Data method-name conditions: com.intellij.javaee.utils.persistence.data.parser.Part
package com.intellij.javaee.utils.persistence.data.parser;

import com.intellij.javaee.utils.persistence.data.parser.domain.PropertyPath;

/** One condition of a method name: a property, then the keyword of its kind (none: equality) and "IgnoreCase". */
public final class Part {
  private final String mySource;
  private final PropertyPath myProperty;

  Part(String source, PropertyPath property) {
    mySource = source;
    myProperty = property;
  }

  public String getSource() {
    return mySource;
  }

  public PropertyPath getProperty() {
    return myProperty;
  }

  /** Whether the property names a property of the domain class. */
  public boolean isValid() {
    return myProperty.isResolved();
  }
}
