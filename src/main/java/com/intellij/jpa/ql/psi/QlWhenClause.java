package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/** {@code WHEN a THEN b} of a CASE. */
public interface QlWhenClause extends QlCompositeElement {
  /** The WHEN operand. */
  @Nullable QlExpression getExpression();
}
