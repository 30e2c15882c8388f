package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlBinaryExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

/** The base of the expressions with two operands. */
public class QlBinaryExpressionImpl extends QlExpressionBaseImpl implements QlBinaryExpression {
  public QlBinaryExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public QlExpression getLeft() {
    return findChild(QlExpression.class);
  }

  @Override
  @Nullable
  public QlExpression getRight() {
    return findChild(QlExpression.class, 1);
  }

  @Override
  public QlType getType() {
    return QlType.BOOLEAN;
  }
}
