// Stand-in for the host's annotation argument lists: com.intellij.psi.PsiAnnotationParameterList
package com.intellij.psi.impl.java;

import com.intellij.psi.PsiAnnotationParameterList;
import com.intellij.psi.PsiNameValuePair;
import com.intellij.psi.impl.PsiElementBase;

final class AnnotationParameterListImpl extends JavaElement implements PsiAnnotationParameterList {
  AnnotationParameterListImpl(Ctx ctx, JavaElement annotation) {
    super(ctx, annotation);
  }

  AnnotationParameterListImpl(Ctx ctx, PsiElementBase annotation, int start, int end) {
    super(ctx, annotation, null, start, end);
  }

  @Override
  public PsiNameValuePair[] getAttributes() {
    return children().stream().filter(PsiNameValuePair.class::isInstance).toArray(PsiNameValuePair[]::new);
  }
}
