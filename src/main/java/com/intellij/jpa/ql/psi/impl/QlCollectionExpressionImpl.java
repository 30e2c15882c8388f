package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlCollectionExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

public class QlCollectionExpressionImpl extends QlExpressionBaseImpl implements QlCollectionExpression {
  public QlCollectionExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  @Nullable
  public QlExpression getExpression() {
    return findChild(QlExpression.class);
  }

  @Override
  public QlType getType() {
    return getExpression() == null ? null : getExpression().getType();
  }
}
