package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlNumericLiteral;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

public class QlNumericLiteralImpl extends QlExpressionBaseImpl implements QlNumericLiteral {
  public QlNumericLiteralImpl(IElementType type) {
    super(type);
  }

  @Override
  public QlType getType() {
    return QlType.NUMBER;
  }
}
