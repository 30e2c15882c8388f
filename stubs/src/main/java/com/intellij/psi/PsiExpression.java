// Stand-in for the host's Java expressions: com.intellij.psi.PsiExpression
package com.intellij.psi;

public interface PsiExpression extends PsiAnnotationMemberValue {
  PsiExpression[] EMPTY_ARRAY = new PsiExpression[0];

  PsiType getType();
}
