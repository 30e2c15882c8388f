// Stand-in for the host's Java method calls: com.intellij.psi.PsiMethodCallExpression
package com.intellij.psi;

public interface PsiMethodCallExpression extends PsiExpression {
  PsiReferenceExpression getMethodExpression();

  PsiExpressionList getArgumentList();

  PsiMethod resolveMethod();
}
