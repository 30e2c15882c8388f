package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlJoinExpression;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

public class QlJoinExpressionImpl extends QlCompositeElementImpl implements QlJoinExpression {
  public QlJoinExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  @Nullable
  public QlExpression getJoinArgument() {
    return findChild(QlExpression.class);
  }
}
