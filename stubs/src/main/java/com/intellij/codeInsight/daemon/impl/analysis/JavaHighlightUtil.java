// Stand-in for the host's Java highlighting helpers: com.intellij.codeInsight.daemon.impl.analysis.JavaHighlightUtil
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.psi.PsiType;

public final class JavaHighlightUtil {
  private JavaHighlightUtil() {
  }

  public static String formatType(PsiType type) {
    return type == null ? "null" : type.getPresentableText();
  }
}
