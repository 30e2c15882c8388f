package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/** {@code CASE [a] WHEN ... THEN ... [ELSE ...] END}. */
public interface QlCaseExpression extends QlExpression {
  /** The operand of a simple CASE. */
  @Nullable QlExpression getExpression();
}
