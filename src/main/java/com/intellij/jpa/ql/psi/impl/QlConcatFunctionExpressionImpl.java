package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlConcatFunctionExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class QlConcatFunctionExpressionImpl extends QlExpressionBaseImpl implements QlConcatFunctionExpression {
  public QlConcatFunctionExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitConcatFunctionExpression(this);
  }

  @Override
  public List<QlExpression> getExpressionList() {
    return findChildren(QlExpression.class);
  }

  @Override
  public QlType getType() {
    return QlType.STRING;
  }
}
