package com.intellij.jpa.ql.psi;

/** HQL {@code INDICES(path)}. */
public interface QlIndicesExpression extends QlExpression {
}
