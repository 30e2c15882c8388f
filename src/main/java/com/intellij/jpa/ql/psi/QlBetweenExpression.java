package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/** {@code a [NOT] BETWEEN b AND c}. */
public interface QlBetweenExpression extends QlExpression {
  QlExpression getOperand();

  @Nullable QlExpression getLowerBound();

  @Nullable QlExpression getUpperBound();
}
