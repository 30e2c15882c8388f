package com.intellij.jpa.ql.psi;

/** The ORDER BY clause; its items are its children. */
public interface QlOrderByClause extends QlCompositeElement {
}
