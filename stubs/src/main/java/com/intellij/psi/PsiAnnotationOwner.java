// Stand-in for the host's annotation holders: com.intellij.psi.PsiAnnotationOwner
package com.intellij.psi;

public interface PsiAnnotationOwner {
  PsiAnnotation[] getAnnotations();

  default PsiAnnotation findAnnotation(String qualifiedName) {
    for (PsiAnnotation annotation : getAnnotations()) {
      if (qualifiedName.equals(annotation.getQualifiedName())) return annotation;
    }
    return null;
  }

  default boolean hasAnnotation(String qualifiedName) {
    return findAnnotation(qualifiedName) != null;
  }
}
