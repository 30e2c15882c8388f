package com.intellij.jpa.ql.psi;

/** A number. */
public interface QlNumericLiteral extends QlExpression {
}
