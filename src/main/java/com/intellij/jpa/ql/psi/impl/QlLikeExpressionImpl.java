package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlLikeExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class QlLikeExpressionImpl extends QlExpressionBaseImpl implements QlLikeExpression {
  public QlLikeExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitLikeExpression(this);
  }

  @Override
  public List<QlExpression> getExpressionList() {
    return findChildren(QlExpression.class);
  }

  @Override
  public QlType getType() {
    return QlType.BOOLEAN;
  }
}
