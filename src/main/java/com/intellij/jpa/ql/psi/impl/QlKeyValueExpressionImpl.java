package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.psi.QlKeyValueExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlCollectionType;
import com.intellij.jpa.ql.types.QlIndexedCollectionType;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class QlKeyValueExpressionImpl extends QlExpressionBaseImpl implements QlKeyValueExpression {
  public QlKeyValueExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitKeyValueExpression(this);
  }

  @Override
  public QlReferenceExpression getReferenceExpression() {
    return findChild(QlReferenceExpression.class);
  }

  /** KEY gives the map's key type, VALUE its value type. */
  @Override
  public QlType getType() {
    QlReferenceExpression map = getReferenceExpression();
    QlType type = map == null ? null : map.getType();
    IElementType function = getFirstElementType(this);
    if (type instanceof QlIndexedCollectionType indexed && function == QlTypes.QL_KEY) return indexed.getIndexType();
    return type instanceof QlCollectionType collection && function == QlTypes.QL_VALUE ? collection.getComponentType() : null;
  }
}
