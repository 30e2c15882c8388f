package com.intellij.jpa.ql.psi;

/** {@code a OR b}. */
public interface QlOrExpression extends QlBinaryExpression {
}
