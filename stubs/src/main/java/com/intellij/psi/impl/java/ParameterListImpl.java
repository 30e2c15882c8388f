// Stand-in for the host's Java parameter lists: com.intellij.psi.PsiParameterList
package com.intellij.psi.impl.java;

import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.impl.PsiElementBase;

final class ParameterListImpl extends JavaElement implements PsiParameterList {
  ParameterListImpl(Ctx ctx, JavaElement method) {
    super(ctx, method);
  }

  ParameterListImpl(Ctx ctx, PsiElementBase method, int start, int end) {
    super(ctx, method, null, start, end);
  }

  @Override
  public PsiParameter[] getParameters() {
    return children().stream().filter(PsiParameter.class::isInstance).toArray(PsiParameter[]::new);
  }

  @Override
  String binaryText() {
    StringBuilder text = new StringBuilder("(");
    for (PsiParameter parameter : getParameters()) text.append(text.length() > 1 ? ", " : "").append(parameter.getText());
    return text.append(")").toString();
  }
}
