package com.intellij.jpa.ql.psi;

/** {@code a IS [NOT] NULL}. */
public interface QlIsNullExpression extends QlExpression {
  QlExpression getExpression();
}
