// Stand-in for the host's annotation arguments: com.intellij.psi.PsiNameValuePair
package com.intellij.psi.impl.java;

import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiNameValuePair;
import com.intellij.psi.impl.PsiElementBase;
import com.sun.source.util.TreePath;

final class NameValuePairImpl extends JavaElement implements PsiNameValuePair {
  private final String myName;

  NameValuePairImpl(Ctx ctx, JavaElement parameters, String name) {
    super(ctx, parameters);
    myName = name;
  }

  NameValuePairImpl(Ctx ctx, PsiElementBase parameters, TreePath path, int start, int end, String name) {
    super(ctx, parameters, path, start, end);
    myName = name;
  }

  @Override
  String binaryText() {
    return getAttributeName() + " = " + getValue().getText();
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public PsiAnnotationMemberValue getValue() {
    return children().stream().filter(PsiAnnotationMemberValue.class::isInstance).map(PsiAnnotationMemberValue.class::cast)
      .findFirst().orElse(null);
  }
}
