package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/** {@code a [NOT] MEMBER OF b}. */
public interface QlMemberOfExpression extends QlExpression {
  QlExpression getLeft();

  @Nullable QlExpression getRight();
}
