package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlMulDivExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class QlMulDivExpressionImpl extends QlBinaryExpressionImpl implements QlMulDivExpression {
  public QlMulDivExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitMulDivExpression(this);
  }

  @Override
  public QlType getType() {
    return QlType.NUMBER;
  }
}
