// Stand-in for the host's Java annotations: com.intellij.psi.PsiAnnotation
package com.intellij.psi;

public interface PsiAnnotation extends PsiAnnotationMemberValue {
  PsiAnnotation[] EMPTY_ARRAY = new PsiAnnotation[0];
  String DEFAULT_REFERENCED_METHOD_NAME = "value";

  String getQualifiedName();

  PsiAnnotationParameterList getParameterList();

  /** The value written in the annotation, or null. A null name means "value". */
  PsiAnnotationMemberValue findDeclaredAttributeValue(String attributeName);

  /** The value written in the annotation, else the default that the annotation type declares. */
  PsiAnnotationMemberValue findAttributeValue(String attributeName);

  PsiAnnotationOwner getOwner();

  /** Sets an attribute by editing the file text; a null value removes it. */
  <T extends PsiAnnotationMemberValue> T setDeclaredAttributeValue(String attributeName, T value);
}
