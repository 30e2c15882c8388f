package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;

/** A composite element of a query: a statement, clause or expression. */
public interface QlCompositeElement extends PsiElement {
}
