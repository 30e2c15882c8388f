package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlNumericFunctionExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class QlNumericFunctionExpressionImpl extends QlExpressionBaseImpl implements QlNumericFunctionExpression {
  public QlNumericFunctionExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitNumericFunctionExpression(this);
  }

  @Override
  public List<QlExpression> getExpressionList() {
    return findChildren(QlExpression.class);
  }

  @Override
  public QlType getType() {
    return QlType.NUMBER;
  }
}
