// Stand-in for the host's annotation argument lists: com.intellij.psi.PsiAnnotationParameterList
package com.intellij.psi;

public interface PsiAnnotationParameterList extends PsiElement {
  PsiNameValuePair[] getAttributes();
}
