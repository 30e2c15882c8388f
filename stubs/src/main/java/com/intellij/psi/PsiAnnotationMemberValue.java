// Stand-in for the host's annotation attribute values: com.intellij.psi.PsiAnnotationMemberValue
package com.intellij.psi;

public interface PsiAnnotationMemberValue extends PsiElement {
  PsiAnnotationMemberValue[] EMPTY_ARRAY = new PsiAnnotationMemberValue[0];
}
