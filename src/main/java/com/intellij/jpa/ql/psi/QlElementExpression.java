package com.intellij.jpa.ql.psi;

/** HQL {@code ELEMENTS(path)}. */
public interface QlElementExpression extends QlExpression {
}
