/*
 * Exposes the argument expressions of a CONCAT call as one list.
 */
package com.intellij.jpa.ql.psi;

import java.util.List;

/** {@code CONCAT(...)}. */
public interface QlConcatFunctionExpression extends QlExpression {
  List<QlExpression> getExpressionList();
}
