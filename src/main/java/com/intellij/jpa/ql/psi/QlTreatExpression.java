package com.intellij.jpa.ql.psi;

/** {@code TREAT(path AS Subtype)}. */
public interface QlTreatExpression extends QlExpression {
  QlReferenceExpression getReferenceExpression();

  QlSubtype getSubtype();
}
