package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlIsNullExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class QlIsNullExpressionImpl extends QlExpressionBaseImpl implements QlIsNullExpression {
  public QlIsNullExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitIsNullExpression(this);
  }

  @Override
  public QlExpression getExpression() {
    return findChild(QlExpression.class);
  }

  @Override
  public QlType getType() {
    return QlType.BOOLEAN;
  }
}
