package com.intellij.jpa.ql.psi;

/** The HQL {@code WITH} condition of a join. */
public interface QlHqlWithClause extends QlCompositeElement {
}
