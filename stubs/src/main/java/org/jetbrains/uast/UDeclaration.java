// Stand-in for the host's UAST declarations: org.jetbrains.uast.UDeclaration
package org.jetbrains.uast;

import com.intellij.psi.PsiModifierListOwner;

public interface UDeclaration extends UAnnotated {
  @Override
  PsiModifierListOwner getJavaPsi();
}
