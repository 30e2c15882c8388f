// Stand-in for the host's UAST expressions: org.jetbrains.uast.UExpression
package org.jetbrains.uast;

public interface UExpression extends UElement {
  /** The constant value, or null when it is not a constant. */
  Object evaluate();

  /** The type of the expression's value, or null. */
  default com.intellij.psi.PsiType getExpressionType() {
    return getSourcePsi() instanceof com.intellij.psi.PsiExpression e ? e.getType() : null;
  }
}
