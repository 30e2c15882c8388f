// Stand-in for the host's Java binary and polyadic expressions: com.intellij.psi.PsiPolyadicExpression
package com.intellij.psi;

public interface PsiPolyadicExpression extends PsiExpression {
  PsiExpression[] getOperands();
}
