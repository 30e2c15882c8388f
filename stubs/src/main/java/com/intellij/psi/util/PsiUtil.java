// Stand-in for the host's Java PSI helpers: com.intellij.psi.util.PsiUtil
package com.intellij.psi.util;

import com.intellij.pom.java.LanguageLevel;
import com.intellij.psi.CommonClassNames;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

public final class PsiUtil {
  private PsiUtil() {
  }

  public static LanguageLevel getLanguageLevel(PsiElement element) {
    // Always the highest level here, whereas the host gives the level configured for the element's
    // module.
    return LanguageLevel.HIGHEST;
  }

  /** The element type of an Iterable type (its type argument), or null. */
  public static PsiType extractIterableTypeParameter(PsiType type, boolean eraseTypeParameter) {
    if (!(type instanceof PsiClassType classType) || classType.getParameterCount() != 1) return null;
    PsiClass psiClass = classType.resolve();
    PsiClass iterable = psiClass == null ? null : com.intellij.psi.JavaPsiFacade.getInstance(psiClass.getProject())
      .findClass("java.lang.Iterable", psiClass.getResolveScope());
    return iterable != null && (psiClass.equals(iterable) || psiClass.isInheritor(iterable, true)) ? classType.getParameters()[0] : null;
  }
}
