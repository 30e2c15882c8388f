package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/** {@code a IS [NOT] EMPTY}. */
public interface QlIsEmptyExpression extends QlExpression {
  @Nullable QlExpression getExpression();
}
