// Stand-in for the host's Java reference expressions: com.intellij.psi.PsiReferenceExpression
package com.intellij.psi;

public interface PsiReferenceExpression extends PsiExpression, PsiJavaCodeReferenceElement {
  PsiExpression getQualifierExpression();
}
