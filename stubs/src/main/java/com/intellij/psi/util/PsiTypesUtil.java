// Stand-in for the host's type helpers: com.intellij.psi.util.PsiTypesUtil
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;

public final class PsiTypesUtil {
  private PsiTypesUtil() {
  }

  public static PsiClass getPsiClass(PsiType type) {
    return type instanceof PsiClassType classType ? classType.resolve() : null;
  }
}
