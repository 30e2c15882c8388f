package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlIndicesExpression;
import com.intellij.psi.tree.IElementType;

public class QlIndicesExpressionImpl extends QlExpressionBaseImpl implements QlIndicesExpression {
  public QlIndicesExpressionImpl(IElementType type) {
    super(type);
  }
}
