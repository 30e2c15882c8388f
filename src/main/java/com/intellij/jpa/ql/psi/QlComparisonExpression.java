package com.intellij.jpa.ql.psi;

/** A comparison, {@code a = b} and the like. */
public interface QlComparisonExpression extends QlBinaryExpression {
}
