// Stand-in for the host's UAST annotations: org.jetbrains.uast.UAnnotation
package org.jetbrains.uast;

import com.intellij.psi.PsiAnnotation;

public interface UAnnotation extends UElement {
  @Override
  PsiAnnotation getJavaPsi();

  String getQualifiedName();

  UExpression findAttributeValue(String name);

  UExpression findDeclaredAttributeValue(String name);
}
