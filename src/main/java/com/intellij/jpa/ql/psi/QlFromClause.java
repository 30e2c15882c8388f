package com.intellij.jpa.ql.psi;

/** The FROM clause. */
public interface QlFromClause extends QlCompositeElement {
}
