package com.intellij.jpa.ql.psi;

/** The subtype named in a TREAT. */
public interface QlSubtype extends QlCompositeElement {
  QlReferenceExpression getReferenceExpression();
}
