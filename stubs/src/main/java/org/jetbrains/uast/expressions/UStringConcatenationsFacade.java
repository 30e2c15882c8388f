// Stand-in for the host's view of string concatenations: org.jetbrains.uast.expressions.UStringConcatenationsFacade
package org.jetbrains.uast.expressions;

import com.intellij.psi.PsiLiteral;
import com.intellij.psi.util.PartiallyKnownString;
import org.jetbrains.uast.UExpression;

/** A string literal (Java has no other string operands here): its value is known. */
public final class UStringConcatenationsFacade {
  private final String myValue;

  private UStringConcatenationsFacade(String value) {
    myValue = value;
  }

  public static UStringConcatenationsFacade createFromTopConcatenation(UExpression expression) {
    return expression != null && expression.getSourcePsi() instanceof PsiLiteral literal && literal.getValue() instanceof String value
           ? new UStringConcatenationsFacade(value) : null;
  }

  public PartiallyKnownString asPartiallyKnownString() {
    return new PartiallyKnownString(myValue);
  }
}
