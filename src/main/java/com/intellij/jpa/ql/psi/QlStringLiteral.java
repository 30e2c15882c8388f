package com.intellij.jpa.ql.psi;

/** A string in single quotes. */
public interface QlStringLiteral extends QlExpression {
}
