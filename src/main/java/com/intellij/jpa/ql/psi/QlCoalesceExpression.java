package com.intellij.jpa.ql.psi;

/** COALESCE, NULLIF. */
public interface QlCoalesceExpression extends QlExpression {
}
