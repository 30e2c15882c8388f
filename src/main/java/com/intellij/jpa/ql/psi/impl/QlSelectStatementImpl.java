package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlSelectStatement;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class QlSelectStatementImpl extends QlStatementImpl implements QlSelectStatement {
  public QlSelectStatementImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitSelectStatement(this);
  }
}
