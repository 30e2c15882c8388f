package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlSubtype;
import com.intellij.psi.tree.IElementType;

public class QlSubtypeImpl extends QlCompositeElementImpl implements QlSubtype {
  public QlSubtypeImpl(IElementType type) {
    super(type);
  }

  @Override
  public QlReferenceExpression getReferenceExpression() {
    return findChild(QlReferenceExpression.class);
  }
}
