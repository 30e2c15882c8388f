package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlStringLiteral;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

public class QlStringLiteralImpl extends QlExpressionBaseImpl implements QlStringLiteral {
  public QlStringLiteralImpl(IElementType type) {
    super(type);
  }

  @Override
  public QlType getType() {
    return QlType.STRING;
  }
}
