// Stand-in for the host's class literals: com.intellij.psi.PsiClassObjectAccessExpression
package com.intellij.psi;

public interface PsiClassObjectAccessExpression extends PsiExpression {
  PsiTypeElement getOperand();
}
