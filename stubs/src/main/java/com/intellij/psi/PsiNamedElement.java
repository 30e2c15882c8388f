// Stand-in for the host's named PSI: com.intellij.psi.PsiNamedElement
package com.intellij.psi;

public interface PsiNamedElement extends PsiElement {
  String getName();
}
