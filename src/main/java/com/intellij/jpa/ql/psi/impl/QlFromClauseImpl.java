package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlFromClause;
import com.intellij.psi.tree.IElementType;

public class QlFromClauseImpl extends QlCompositeElementImpl implements QlFromClause {
  public QlFromClauseImpl(IElementType type) {
    super(type);
  }
}
