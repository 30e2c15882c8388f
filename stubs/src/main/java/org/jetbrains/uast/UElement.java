// Stand-in for the host's UAST elements: org.jetbrains.uast.UElement
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

public interface UElement {
  PsiElement getSourcePsi();

  PsiElement getJavaPsi();

  UElement getUastParent();
}
