package com.intellij.jpa.ql.psi;

import java.util.List;

/** A function with a numeric result: ABS, SQRT, MOD, LENGTH, LOCATE, SIZE, INDEX and the HQL collection functions. */
public interface QlNumericFunctionExpression extends QlExpression {
  List<QlExpression> getExpressionList();
}
