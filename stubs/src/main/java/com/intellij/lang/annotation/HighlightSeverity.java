// Stand-in for the host's highlight severities: com.intellij.lang.annotation.HighlightSeverity
package com.intellij.lang.annotation;

import org.jetbrains.annotations.NotNull;

public final class HighlightSeverity {
  public static final HighlightSeverity INFORMATION = new HighlightSeverity("INFORMATION");
  public static final HighlightSeverity WARNING = new HighlightSeverity("WARNING");
  public static final HighlightSeverity ERROR = new HighlightSeverity("ERROR");

  private final String myName;

  /**
   * Only a name here, whereas IntelliJ's severities also carry a numeric value that orders them.
   */
  public HighlightSeverity(@NotNull String name) {
    myName = name;
  }

  public @NotNull String getName() {
    return myName;
  }

  @Override
  public String toString() {
    return myName;
  }
}
