package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.psi.QlAggregateExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlAggregateExpressionImpl extends QlExpressionBaseImpl implements QlAggregateExpression {
  public QlAggregateExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitAggregateExpression(this);
  }

  @Override
  @Nullable
  public QlExpression getExpression() {
    return findChild(QlExpression.class);
  }

  /** COUNT, SUM and AVG give numbers; MIN and MAX the type of their argument. */
  @Override
  public QlType getType() {
    IElementType function = getFirstElementType(this);
    if (function == QlTypes.keyword("MIN") || function == QlTypes.keyword("MAX")) {
      return getExpression() == null ? null : getExpression().getType();
    }
    return QlType.NUMBER;
  }
}
