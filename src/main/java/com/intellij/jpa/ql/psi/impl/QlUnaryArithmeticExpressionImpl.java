package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlUnaryArithmeticExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlUnaryArithmeticExpressionImpl extends QlExpressionBaseImpl implements QlUnaryArithmeticExpression {
  public QlUnaryArithmeticExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitUnaryArithmeticExpression(this);
  }

  @Override
  @Nullable
  public QlExpression getExpression() {
    return findChild(QlExpression.class);
  }

  @Override
  public QlType getType() {
    return QlType.NUMBER;
  }
}
