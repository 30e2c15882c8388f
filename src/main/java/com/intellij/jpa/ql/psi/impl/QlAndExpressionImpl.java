package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlAndExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class QlAndExpressionImpl extends QlBinaryExpressionImpl implements QlAndExpression {
  public QlAndExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitAndExpression(this);
  }
}
