package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.psi.QlInputParameter;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlInputParameterImpl extends QlExpressionBaseImpl implements QlInputParameter {
  public QlInputParameterImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitInputParameter(this);
  }

  @Override
  @Nullable
  public PsiElement getNumber() {
    return findToken(QlTypes.QL_NUMBER);
  }
}
