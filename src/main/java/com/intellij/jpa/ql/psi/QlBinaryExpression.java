package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/** An expression with two operands. */
public interface QlBinaryExpression extends QlExpression {
  QlExpression getLeft();

  @Nullable QlExpression getRight();
}
