// Stand-in for the host's annotation type elements: com.intellij.psi.PsiAnnotationMethod
package com.intellij.psi;

public interface PsiAnnotationMethod extends PsiMethod {
  PsiAnnotationMemberValue getDefaultValue();
}
