// Stand-in for the host's UAST declarations: org.jetbrains.uast.UDeclaration
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiModifierListOwner;

public interface UDeclaration extends UAnnotated, UAnchorOwner {
  /** The declaration's name identifier. */
  @Override
  default UIdentifier getUastAnchor() {
    PsiElement name = getJavaPsi() instanceof com.intellij.psi.PsiNameIdentifierOwner owner ? owner.getNameIdentifier() : null;
    return name == null ? null : new UIdentifier(name, this);
  }

  @Override
  PsiModifierListOwner getJavaPsi();
}
