package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlStringFunctionExpression;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

public class QlStringFunctionExpressionImpl extends QlExpressionBaseImpl implements QlStringFunctionExpression {
  public QlStringFunctionExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public QlType getType() {
    return QlType.STRING;
  }
}
