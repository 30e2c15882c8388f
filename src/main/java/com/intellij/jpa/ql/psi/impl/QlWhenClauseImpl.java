package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.psi.QlWhenClause;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlWhenClauseImpl extends QlCompositeElementImpl implements QlWhenClause {
  public QlWhenClauseImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitWhenClause(this);
  }

  @Override
  @Nullable
  public QlExpression getExpression() {
    return findChild(QlExpression.class);
  }
}
