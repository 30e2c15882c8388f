// Stand-in for the host's Java modifier lists: com.intellij.psi.PsiModifierList
package com.intellij.psi;

public interface PsiModifierList extends PsiElement, PsiAnnotationOwner {
  boolean hasModifierProperty(String name);

  boolean hasExplicitModifier(String name);

  /** Adds an annotation as the first one of the list, by editing the file text. */
  PsiAnnotation addAnnotation(String qualifiedName);
}
