package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlCoalesceExpression;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

public class QlCoalesceExpressionImpl extends QlExpressionBaseImpl implements QlCoalesceExpression {
  public QlCoalesceExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public QlType getType() {
    return getExpression() == null ? null : getExpression().getType();
  }
}
