package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlQueryExpression;
import com.intellij.jpa.ql.psi.QlSelectClause;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlIndexedCollectionType;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlQueryExpressionImpl extends QlExpressionBaseImpl implements QlQueryExpression {
  public QlQueryExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitQueryExpression(this);
  }

  @Override
  @Nullable
  public QlSelectClause getSelectClause() {
    return findChild(QlSelectClause.class);
  }

  /** A query's value is the list of its rows: of the single select item's type. */
  @Override
  public QlType getType() {
    QlSelectClause select = getSelectClause();
    List<QlExpression> items = select == null ? List.of() : select.getExpressionList();
    return new QlIndexedCollectionType(QlType.NUMBER, items.size() == 1 ? items.get(0).getType() : null);
  }
}
