// Stand-in for the host's named declarations: com.intellij.psi.PsiNameIdentifierOwner
package com.intellij.psi;

public interface PsiNameIdentifierOwner extends PsiNamedElement {
  PsiElement getNameIdentifier();

  default PsiElement getIdentifyingElement() {
    return getNameIdentifier();
  }
}
