package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/** {@code -a}, {@code +a}. */
public interface QlUnaryArithmeticExpression extends QlExpression {
  @Nullable QlExpression getExpression();
}
