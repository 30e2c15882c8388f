// Stand-in for the host's patterns over methods: com.intellij.patterns.PsiMethodPattern
package com.intellij.patterns;

import com.intellij.psi.PsiMethod;

public class PsiMethodPattern extends PsiMemberPattern<PsiMethod, PsiMethodPattern> {
  protected PsiMethodPattern() {
    super(PsiMethod.class);
  }
}
