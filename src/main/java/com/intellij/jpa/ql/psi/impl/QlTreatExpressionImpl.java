package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlSubtype;
import com.intellij.jpa.ql.psi.QlTreatExpression;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

public class QlTreatExpressionImpl extends QlExpressionBaseImpl implements QlTreatExpression {
  public QlTreatExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public QlReferenceExpression getReferenceExpression() {
    return findChild(QlReferenceExpression.class);
  }

  @Override
  public QlSubtype getSubtype() {
    return findChild(QlSubtype.class);
  }

  @Override
  public QlType getType() {
    return getSubtype() == null || getSubtype().getReferenceExpression() == null ? null : getSubtype().getReferenceExpression().getType();
  }
}
