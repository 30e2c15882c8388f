package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlSelectClause;
import com.intellij.psi.tree.IElementType;

import java.util.List;

public class QlSelectClauseImpl extends QlCompositeElementImpl implements QlSelectClause {
  public QlSelectClauseImpl(IElementType type) {
    super(type);
  }

  @Override
  public List<QlExpression> getExpressionList() {
    return findChildren(QlExpression.class);
  }
}
