// Stand-in for the host's Java type elements: com.intellij.psi.PsiTypeElement
package com.intellij.psi;

public interface PsiTypeElement extends PsiElement {
  PsiType getType();

  PsiJavaCodeReferenceElement getInnermostComponentReferenceElement();
}
