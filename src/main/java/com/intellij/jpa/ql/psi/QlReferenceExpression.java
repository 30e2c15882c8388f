package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/** A name, possibly qualified: an alias, an entity, an attribute path, a class or a constant. */
public interface QlReferenceExpression extends QlExpression {
  /** The name token. */
  PsiElement getIdentifier();

  @Nullable QlExpression getQualifier();

  /** What the name denotes: a model element (entity, attribute) or a PSI element (alias, class, field), or null. */
  @Nullable Object resolve();
}
