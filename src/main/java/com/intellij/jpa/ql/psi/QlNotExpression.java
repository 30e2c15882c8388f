/*
 * Declares the NOT node; its optional child is the negated operand.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/** {@code NOT a}. */
public interface QlNotExpression extends QlExpression {
  @Nullable QlExpression getExpression();
}
