package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlElementExpression;
import com.intellij.psi.tree.IElementType;

public class QlElementExpressionImpl extends QlExpressionBaseImpl implements QlElementExpression {
  public QlElementExpressionImpl(IElementType type) {
    super(type);
  }
}
