// Stand-in for the host's Java fields: com.intellij.psi.PsiField
package com.intellij.psi;

public interface PsiField extends PsiDocCommentOwner, PsiVariable {
  PsiField[] EMPTY_ARRAY = new PsiField[0];
}
