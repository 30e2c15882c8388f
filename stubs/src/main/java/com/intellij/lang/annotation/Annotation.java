// Stand-in for the host's annotations of source ranges: com.intellij.lang.annotation.Annotation
package com.intellij.lang.annotation;

import com.intellij.codeInspection.LocalQuickFix;

public final class Annotation {
  private Annotation() {
  }

  /** A fix offered with an annotation. */
  public record QuickFixInfo(LocalQuickFix getLocalQuickFix) {
  }
}
