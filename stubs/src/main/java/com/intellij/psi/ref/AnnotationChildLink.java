// Stand-in for the host's links from a declaration to one of its annotations: com.intellij.psi.ref.AnnotationChildLink
package com.intellij.psi.ref;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiModifierListOwner;

public final class AnnotationChildLink {
  private final String myAnnoFqn;

  public AnnotationChildLink(String annoFqn) {
    myAnnoFqn = annoFqn;
  }

  public static PsiElementRef<PsiAnnotation> createRef(PsiModifierListOwner owner, String annoFqn) {
    return new AnnotationChildLink(annoFqn).createChildRef(owner);
  }

  /** A real ref when the owner carries the annotation, else an imaginary one that adds it when asked to exist. */
  public PsiElementRef<PsiAnnotation> createChildRef(PsiModifierListOwner owner) {
    PsiAnnotation annotation = findLinkedChild(owner);
    if (annotation != null) return PsiElementRef.real(annotation);
    return PsiElementRef.imaginary(PsiElementRef.real(owner), myAnnoFqn, this::findLinkedChild,
                                   o -> o.getModifierList().addAnnotation(myAnnoFqn));
  }

  public PsiAnnotation findLinkedChild(PsiModifierListOwner owner) {
    return owner == null ? null : owner.getAnnotation(myAnnoFqn);
  }
}
