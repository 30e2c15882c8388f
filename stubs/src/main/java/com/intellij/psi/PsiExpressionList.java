// Stand-in for the host's Java argument lists: com.intellij.psi.PsiExpressionList
package com.intellij.psi;

public interface PsiExpressionList extends PsiElement {
  PsiExpression[] getExpressions();
}
