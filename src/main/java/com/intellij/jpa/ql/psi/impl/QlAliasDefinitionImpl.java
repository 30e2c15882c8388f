package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlAliasDefinition;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlIdentifier;
import com.intellij.jpa.ql.psi.QlSelectClause;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlCollectionType;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlAliasDefinitionImpl extends QlExpressionBaseImpl implements QlAliasDefinition {
  public QlAliasDefinitionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitAliasDefinition(this);
  }

  @Override
  public QlIdentifier getIdentifier() {
    return findChild(QlIdentifier.class);
  }

  @Override
  public String getName() {
    QlIdentifier identifier = getIdentifier();
    return identifier == null ? null : identifier.getText();
  }

  @Override
  @Nullable
  public QlExpression getExpression() {
    return findChild(QlExpression.class);
  }

  /** An identification variable over a collection (a join, IN) has the type of the elements; a result variable, its expression's. */
  @Override
  public QlType getType() {
    QlType type = QlPsiImplUtil.getAliasedExpression(this) instanceof QlExpression e ? e.getType() : null;
    return type instanceof QlCollectionType collection && !(getParent() instanceof QlSelectClause) ? collection.getComponentType() : type;
  }
}
