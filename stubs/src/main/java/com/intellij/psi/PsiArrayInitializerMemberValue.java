// Stand-in for the host's annotation array values: com.intellij.psi.PsiArrayInitializerMemberValue
package com.intellij.psi;

public interface PsiArrayInitializerMemberValue extends PsiAnnotationMemberValue {
  PsiAnnotationMemberValue[] getInitializers();
}
