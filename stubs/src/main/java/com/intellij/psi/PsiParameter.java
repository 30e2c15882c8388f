// Stand-in for the host's Java parameters: com.intellij.psi.PsiParameter
package com.intellij.psi;

public interface PsiParameter extends PsiVariable {
  PsiParameter[] EMPTY_ARRAY = new PsiParameter[0];

  PsiElement getDeclarationScope();
}
