/*
 * Exposes the subquery that ALL, ANY or SOME applies to, possibly null.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/** {@code ALL|ANY|SOME (subquery)}. */
public interface QlCollectionExpression extends QlExpression {
  @Nullable QlExpression getExpression();
}
