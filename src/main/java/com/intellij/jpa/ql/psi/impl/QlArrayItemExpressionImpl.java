package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlArrayItemExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlCollectionType;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlArrayItemExpressionImpl extends QlExpressionBaseImpl implements QlArrayItemExpression {
  public QlArrayItemExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitArrayItemExpression(this);
  }

  @Override
  public QlExpression getLeft() {
    return findChild(QlExpression.class);
  }

  @Override
  @Nullable
  public QlExpression getRight() {
    return findChild(QlExpression.class, 1);
  }

  @Override
  public QlType getType() {
    return getLeft() != null && getLeft().getType() instanceof QlCollectionType collection ? collection.getComponentType() : null;
  }
}
