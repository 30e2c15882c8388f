package com.intellij.jpa.ql.psi;

/** {@code a * b}, {@code a / b}. */
public interface QlMulDivExpression extends QlBinaryExpression {
}
