// Stand-in for the host's annotation arguments: com.intellij.psi.PsiNameValuePair
package com.intellij.psi;

public interface PsiNameValuePair extends PsiElement {
  PsiNameValuePair[] EMPTY_ARRAY = new PsiNameValuePair[0];

  /** The name as written, null for the shorthand "value". */
  String getName();

  default String getAttributeName() {
    String name = getName();
    return name == null ? PsiAnnotation.DEFAULT_REFERENCED_METHOD_NAME : name;
  }

  PsiAnnotationMemberValue getValue();
}
