package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlBetweenExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlBetweenExpressionImpl extends QlExpressionBaseImpl implements QlBetweenExpression {
  public QlBetweenExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitBetweenExpression(this);
  }

  @Override
  public QlExpression getOperand() {
    return findChild(QlExpression.class);
  }

  @Override
  @Nullable
  public QlExpression getLowerBound() {
    return findChild(QlExpression.class, 1);
  }

  @Override
  @Nullable
  public QlExpression getUpperBound() {
    return findChild(QlExpression.class, 2);
  }

  @Override
  public QlType getType() {
    return QlType.BOOLEAN;
  }
}
