package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlMemberOfExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlMemberOfExpressionImpl extends QlExpressionBaseImpl implements QlMemberOfExpression {
  public QlMemberOfExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitMemberOfExpression(this);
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
