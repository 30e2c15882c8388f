/*
 * Exposes the map reference that KEY, VALUE or ENTRY is applied to.
 */
package com.intellij.jpa.ql.psi;

/** {@code KEY|VALUE|ENTRY(map)}. */
public interface QlKeyValueExpression extends QlExpression {
  QlReferenceExpression getReferenceExpression();
}
