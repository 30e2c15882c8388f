/*
 * Represents a possibly qualified name in a query. The identifier is the last QL_ID child, and the
 * qualifier is the first expression child. Each resolve call hands the work to a new
 * QlReferenceImpl. getType maps the target found that way to a QlType: an entity, a model element,
 * an alias, a field or a class.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.jpa.ql.model.QlElement;
import com.intellij.jpa.ql.model.QlEntity;
import com.intellij.jpa.ql.psi.QlAliasDefinition;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlClassType;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTypesUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlReferenceExpressionImpl extends QlExpressionBaseImpl implements QlReferenceExpression {
  public QlReferenceExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitReferenceExpression(this);
  }

  @Override
  public PsiElement getIdentifier() {
    // Walks the direct children from the last one back, so with children such as a qualifier, a
    // dot and a name, the trailing QL_ID is returned.
    for (PsiElement child = getLastChild(); child != null; child = child.getPrevSibling()) {
      if (child.getNode() != null && child.getNode().getElementType() == QlTypes.QL_ID) return child;
    }
    // With no QL_ID child this falls back to the last child, so QlReferenceImpl still gets a text
    // and a range to work with.
    return getLastChild();
  }

  @Override
  @Nullable
  public QlExpression getQualifier() {
    return findChild(QlExpression.class);
  }

  @Override
  @NotNull
  public PsiReference getReference() {
    // A new reference is built on each call; it holds only this element, so nothing is cached
    // between lookups.
    return new QlReferenceImpl(this);
  }

  @Override
  public PsiReference @NotNull [] getReferences() {
    return new PsiReference[]{getReference()};
  }

  @Override
  @Nullable
  public Object resolve() {
    // Returns the raw target, which may be a model element rather than PSI, unlike
    // QlReferenceImpl.resolve.
    return new QlReferenceImpl(this).resolveTarget();
  }

  /** The type of what the name denotes: an attribute's or constant's value, an entity, an alias's expression. */
  @Override
  @Nullable
  public QlType getType() {
    Object target = resolve();
    if (target instanceof QlEntity entity) {
      PsiClass psiClass = PsiTypesUtil.getPsiClass(entity.getPsiType());
      // An entity whose Java type maps to no class gets the generic ENTITY kind instead of a class
      // type.
      return psiClass == null ? QlType.ENTITY : new QlClassType(psiClass);
    }
    // Attributes and other model elements are typed by their Java type.
    if (target instanceof QlAttribute || target instanceof QlElement) return getQlType(((QlElement)target).getPsiType());
    // An alias takes the type the alias itself reports.
    if (target instanceof QlAliasDefinition alias) return alias.getType();
    if (target instanceof PsiField field) return getQlType(field.getType());
    if (target instanceof PsiClass psiClass) return new QlClassType(psiClass);
    return null;
  }
}
