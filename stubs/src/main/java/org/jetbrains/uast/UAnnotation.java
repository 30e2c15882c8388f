// Stand-in for the host's UAST annotations: org.jetbrains.uast.UAnnotation
package org.jetbrains.uast;

import com.intellij.psi.PsiAnnotation;

public interface UAnnotation extends UElement, UAnchorOwner {
  /** The annotation's name as written: the stand-in's annotation PSI keeps no element for it. */
  @Override
  default UIdentifier getUastAnchor() {
    return null;
  }

  @Override
  PsiAnnotation getJavaPsi();

  String getQualifiedName();

  UExpression findAttributeValue(String name);

  UExpression findDeclaredAttributeValue(String name);
}
