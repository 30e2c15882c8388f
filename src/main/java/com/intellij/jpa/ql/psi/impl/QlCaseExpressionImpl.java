package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlCaseExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlWhenClause;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

public class QlCaseExpressionImpl extends QlExpressionBaseImpl implements QlCaseExpression {
  public QlCaseExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  @Nullable
  public QlExpression getExpression() {
    for (PsiElement child : getChildren()) {
      if (child instanceof QlWhenClause) return null;
      if (child instanceof QlExpression expression) return expression;
    }
    return null;
  }

  /** The type of the first THEN. */
  @Override
  public QlType getType() {
    QlWhenClause when = findChild(QlWhenClause.class);
    QlExpression then = when == null ? null : ((QlWhenClauseImpl)when).findChild(QlExpression.class, 1);
    return then == null ? null : then.getType();
  }
}
