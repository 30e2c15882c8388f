package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlOrExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class QlOrExpressionImpl extends QlBinaryExpressionImpl implements QlOrExpression {
  public QlOrExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitOrExpression(this);
  }
}
