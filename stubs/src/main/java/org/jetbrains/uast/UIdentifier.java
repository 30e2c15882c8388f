// Stand-in for the host's UAST identifiers: org.jetbrains.uast.UIdentifier
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

/** The name of a declaration or annotation, over its PSI. */
public class UIdentifier implements UElement {
  private final PsiElement myPsi;
  private final UElement myParent;

  public UIdentifier(PsiElement psi, UElement parent) {
    myPsi = psi;
    myParent = parent;
  }

  public String getName() {
    return myPsi.getText();
  }

  @Override
  public PsiElement getSourcePsi() {
    return myPsi;
  }

  @Override
  public PsiElement getJavaPsi() {
    return myPsi;
  }

  @Override
  public UElement getUastParent() {
    return myParent;
  }
}
