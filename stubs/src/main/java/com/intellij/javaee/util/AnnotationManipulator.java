// Stand-in for the host's annotation editing callbacks: com.intellij.javaee.util.AnnotationManipulator
package com.intellij.javaee.util;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

/** How annotations of owners of type T are found, added (replacing the existing one when given) and removed. */
public interface AnnotationManipulator<T> {
  void addAnnotation(T owner, String text, PsiAnnotation existing) throws IncorrectOperationException;

  void removeAnnotation(T owner, PsiAnnotation annotation) throws IncorrectOperationException;

  PsiAnnotation findAnnotation(T owner, String annotationName);

  PsiElement getElement(T owner);
}
