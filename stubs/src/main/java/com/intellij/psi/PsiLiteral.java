// Stand-in for the host's literals: com.intellij.psi.PsiLiteral
package com.intellij.psi;

public interface PsiLiteral extends PsiElement {
  Object getValue();
}
