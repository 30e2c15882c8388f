// Stand-in for the host's Java parameters: com.intellij.psi.PsiParameter over javac's VariableElement
package com.intellij.psi.impl.java;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.impl.PsiElementBase;
import com.sun.source.util.TreePath;

import javax.lang.model.element.VariableElement;

final class ParameterImpl extends FieldImpl implements PsiParameter {
  ParameterImpl(Ctx ctx, JavaElement parent, VariableElement element) {
    super(ctx, parent, element);
  }

  ParameterImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
    super(ctx, parent, path, start, end);
  }

  @Override
  public PsiElement getDeclarationScope() {
    return getParent() == null ? null : getParent().getParent();
  }

  @Override
  public PsiClass getContainingClass() {
    return null;
  }

  @Override
  public String toString() {
    return "PsiParameter:" + getName();
  }
}
