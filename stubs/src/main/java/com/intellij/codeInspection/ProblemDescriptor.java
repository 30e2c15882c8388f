// Stand-in for the host's reported problems: com.intellij.codeInspection.ProblemDescriptor
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface ProblemDescriptor {
  ProblemDescriptor[] EMPTY_ARRAY = new ProblemDescriptor[0];

  PsiElement getPsiElement();

  /**
   * Always the PSI element in this stub.
   */
  default PsiElement getStartElement() {
    return getPsiElement();
  }

  String getDescriptionTemplate();

  ProblemHighlightType getHighlightType();

  LocalQuickFix[] getFixes();
}
