// Stand-in for the host's metas of annotations: com.intellij.jam.reflect.JamAnnotationMeta
package com.intellij.jam.reflect;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.ref.AnnotationChildLink;

import java.util.ArrayList;
import java.util.List;

public class JamAnnotationMeta {
  private final String myAnnoName;
  private final List<JamAttributeMeta<?>> myAttributes = new ArrayList<>();

  public JamAnnotationMeta(String annoName) {
    myAnnoName = annoName;
  }

  public String getAnnoName() {
    return myAnnoName;
  }

  public JamAnnotationMeta addAttribute(JamAttributeMeta<?> meta) {
    myAttributes.add(meta);
    return this;
  }

  public PsiAnnotation getAnnotation(PsiModifierListOwner owner) {
    return owner.getAnnotation(myAnnoName);
  }
}
