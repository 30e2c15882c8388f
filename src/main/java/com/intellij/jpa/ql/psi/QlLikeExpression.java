package com.intellij.jpa.ql.psi;

import java.util.List;

/** {@code a [NOT] LIKE b [ESCAPE c]}. */
public interface QlLikeExpression extends QlExpression {
  /** The value, the pattern and the escape character if any. */
  List<QlExpression> getExpressionList();
}
