package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlComparisonExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class QlComparisonExpressionImpl extends QlBinaryExpressionImpl implements QlComparisonExpression {
  public QlComparisonExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitComparisonExpression(this);
  }
}
