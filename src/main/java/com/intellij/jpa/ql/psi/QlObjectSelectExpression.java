/*
 * Declares OBJECT(a); its optional reference is the name inside the parentheses.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/** {@code OBJECT(a)}. */
public interface QlObjectSelectExpression extends QlExpression {
  @Nullable QlReferenceExpression getReferenceExpression();
}
