// Stand-in for the host's UAST type references: org.jetbrains.uast.UTypeReferenceExpression
package org.jetbrains.uast;

import com.intellij.psi.PsiType;

public interface UTypeReferenceExpression extends UElement {
  PsiType getType();
}
