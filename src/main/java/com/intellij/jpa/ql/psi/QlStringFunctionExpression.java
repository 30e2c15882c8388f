package com.intellij.jpa.ql.psi;

/** SUBSTRING, TRIM, LOWER, UPPER. */
public interface QlStringFunctionExpression extends QlExpression {
}
