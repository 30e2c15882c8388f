// Stand-in for the host's UAST variables: org.jetbrains.uast.UVariable
package org.jetbrains.uast;

import com.intellij.psi.PsiType;
import com.intellij.psi.PsiVariable;

public interface UVariable extends UDeclaration {
  @Override
  PsiVariable getJavaPsi();

  String getName();

  PsiType getType();

  UTypeReferenceExpression getTypeReference();

  /** The initializer, or null. */
  default UExpression getUastInitializer() {
    return getJavaPsi().getInitializer() == null ? null : (UExpression)UastContextKt.toUElement(getJavaPsi().getInitializer());
  }
}
