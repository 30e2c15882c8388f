package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.Nullable;

/** An identification variable or result variable with the expression it names. */
public interface QlAliasDefinition extends QlExpression, PsiNamedElement {
  QlIdentifier getIdentifier();

  /** The aliased expression. */
  @Nullable QlExpression getExpression();
}
