// Stand-in for the host's performance checks: com.intellij.util.PerformanceAssertions
package com.intellij.util;

public final class PerformanceAssertions {
  private PerformanceAssertions() {
  }

  /** The host checks that no highlighting pass is running; nothing highlights here. */
  public static void assertDoesNotAffectHighlighting() {
  }
}
