package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlObjectSelectExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlObjectSelectExpressionImpl extends QlExpressionBaseImpl implements QlObjectSelectExpression {
  public QlObjectSelectExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitObjectSelectExpression(this);
  }

  @Override
  @Nullable
  public QlReferenceExpression getReferenceExpression() {
    return findChild(QlReferenceExpression.class);
  }

  @Override
  public QlType getType() {
    return getReferenceExpression() == null ? null : getReferenceExpression().getType();
  }
}
