package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlHqlWithClause;
import com.intellij.psi.tree.IElementType;

public class QlHqlWithClauseImpl extends QlCompositeElementImpl implements QlHqlWithClause {
  public QlHqlWithClauseImpl(IElementType type) {
    super(type);
  }
}
