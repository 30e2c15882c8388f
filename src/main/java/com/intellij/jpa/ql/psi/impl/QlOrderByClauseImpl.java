package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlOrderByClause;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class QlOrderByClauseImpl extends QlCompositeElementImpl implements QlOrderByClause {
  public QlOrderByClauseImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitOrderByClause(this);
  }
}
