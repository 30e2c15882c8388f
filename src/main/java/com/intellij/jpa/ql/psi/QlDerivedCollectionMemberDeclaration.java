package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/** {@code IN path} declaring a variable in a subquery's FROM. */
public interface QlDerivedCollectionMemberDeclaration extends QlExpression {
  @Nullable QlReferenceExpression getReferenceExpression();
}
