// Stand-in for the host's values read off annotations: com.intellij.javaee.model.annotations.AnnotationGenericValue
package com.intellij.javaee.model.annotations;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.util.xml.GenericValue;

public class AnnotationGenericValue<T> implements GenericValue<T> {
  @SuppressWarnings("rawtypes")
  public static final AnnotationGenericValue NULL = new AnnotationGenericValue<>(null, null, null);

  private final T myValue;
  private final PsiAnnotation myAnnotation;
  private final PsiElement myPsiElement;

  protected AnnotationGenericValue(T value, PsiAnnotation annotation, PsiElement psiElement) {
    myValue = value;
    myAnnotation = annotation;
    myPsiElement = psiElement;
  }

  public static <T> AnnotationGenericValue<T> getInstance(T value, PsiAnnotation annotation, PsiElement psiElement) {
    return new AnnotationGenericValue<>(value, annotation, psiElement);
  }

  @SuppressWarnings("unchecked")
  public static <T> AnnotationGenericValue<T> nullInstance() {
    return NULL;
  }

  @Override
  public T getValue() {
    return myValue;
  }

  @Override
  public String getStringValue() {
    return myValue == null ? null : myValue instanceof PsiClass psiClass ? psiClass.getQualifiedName() : myValue.toString();
  }

  public PsiAnnotation getAnnotation() {
    return myAnnotation;
  }

  /** The attribute value the value was read from, or null. */
  public PsiElement getPsiElement() {
    return myPsiElement;
  }

  @Override
  public String toString() {
    return String.valueOf(myValue);
  }
}
