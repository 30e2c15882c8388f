package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlRowConstructorExpression;
import com.intellij.psi.tree.IElementType;

public class QlRowConstructorExpressionImpl extends QlExpressionBaseImpl implements QlRowConstructorExpression {
  public QlRowConstructorExpressionImpl(IElementType type) {
    super(type);
  }
}
