// Stand-in for the host's Java references: com.intellij.psi.PsiJavaCodeReferenceElement
package com.intellij.psi;

public interface PsiJavaCodeReferenceElement extends PsiElement, PsiReference {
  String getReferenceName();

  String getQualifiedName();

  PsiElement getReferenceNameElement();
}
