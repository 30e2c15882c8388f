// Stand-in for the host's patterns over classes: com.intellij.patterns.PsiClassPattern
package com.intellij.patterns;

import com.intellij.psi.PsiClass;

public class PsiClassPattern extends PsiMemberPattern<PsiClass, PsiClassPattern> {
  protected PsiClassPattern() {
    super(PsiClass.class);
  }
}
