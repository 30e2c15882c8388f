// Stand-in for the host's Java assignments: com.intellij.psi.PsiAssignmentExpression
package com.intellij.psi;

public interface PsiAssignmentExpression extends PsiExpression {
  PsiExpression getLExpression();

  PsiExpression getRExpression();
}
