/*
 * Declares the WHERE clause, whose condition is null without an expression child.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/** The WHERE clause. */
public interface QlWhereClause extends QlCompositeElement {
  @Nullable QlExpression getExpression();
}
