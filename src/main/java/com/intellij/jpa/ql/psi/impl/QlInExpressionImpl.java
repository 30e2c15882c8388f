package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlInExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class QlInExpressionImpl extends QlExpressionBaseImpl implements QlInExpression {
  public QlInExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitInExpression(this);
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
