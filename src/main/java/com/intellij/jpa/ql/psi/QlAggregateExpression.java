/*
 * Exposes an aggregate call's argument, which may be null when missing.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/** {@code SUM|AVG|MIN|MAX|COUNT(...)}. */
public interface QlAggregateExpression extends QlExpression {
  @Nullable QlExpression getExpression();
}
