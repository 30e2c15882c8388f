package com.intellij.jpa.ql.psi;

import com.intellij.psi.tree.IElementType;

/** {@code a + b}, {@code a - b}, {@code a || b}. */
public interface QlPlusMinusExpression extends QlBinaryExpression {
  /** The operator: plus, minus or concatenation. */
  IElementType getOperator();
}
