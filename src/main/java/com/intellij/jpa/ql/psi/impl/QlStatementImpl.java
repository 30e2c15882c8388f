package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlStatement;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/** An update, delete or (HQL) insert statement. */
public class QlStatementImpl extends QlCompositeElementImpl implements QlStatement {
  public QlStatementImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitStatement(this);
  }
}
