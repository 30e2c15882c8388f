package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.psi.QlPlusMinusExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class QlPlusMinusExpressionImpl extends QlBinaryExpressionImpl implements QlPlusMinusExpression {
  public QlPlusMinusExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitPlusMinusExpression(this);
  }

  @Override
  public IElementType getOperator() {
    for (PsiElement child : getChildren()) {
      IElementType type = child.getNode() == null ? null : child.getNode().getElementType();
      if (type == QlTypes.QL_OP_PLUS || type == QlTypes.QL_OP_MINUS || type == QlTypes.QL_OP_CONCAT) return type;
    }
    return null;
  }

  @Override
  public QlType getType() {
    return getOperator() == QlTypes.QL_OP_CONCAT ? QlType.STRING : QlType.NUMBER;
  }
}
