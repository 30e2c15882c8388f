// Stand-in for the host's Java PSI helpers: com.intellij.psi.util.PsiUtil
package com.intellij.psi.util;

import com.intellij.pom.java.LanguageLevel;
import com.intellij.psi.PsiElement;

public final class PsiUtil {
  private PsiUtil() {
  }

  public static LanguageLevel getLanguageLevel(PsiElement element) {
    return LanguageLevel.HIGHEST;
  }
}
