package com.intellij.jpa.ql.psi;

import java.util.List;

/** {@code a [NOT] IN (...)}. */
public interface QlInExpression extends QlExpression {
  /** The tested expression and the items. */
  List<QlExpression> getExpressionList();
}
