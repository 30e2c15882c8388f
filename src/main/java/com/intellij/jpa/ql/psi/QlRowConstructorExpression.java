package com.intellij.jpa.ql.psi;

/** {@code (a, b, ...)}. */
public interface QlRowConstructorExpression extends QlExpression {
}
