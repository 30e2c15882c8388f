// Stand-in for the host's strings with unknown parts: com.intellij.psi.util.PartiallyKnownString
package com.intellij.psi.util;

public final class PartiallyKnownString {
  private final String myValue;

  /** A string whose whole value is known, or not known (null). */
  public PartiallyKnownString(String value) {
    myValue = value;
  }

  public String getValueIfKnown() {
    return myValue;
  }
}
