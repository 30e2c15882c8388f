// Stand-in for the host's UAST classes: org.jetbrains.uast.UClass
package org.jetbrains.uast;

import com.intellij.psi.PsiClass;

public interface UClass extends UDeclaration {
  @Override
  PsiClass getJavaPsi();

  String getQualifiedName();

  UField[] getFields();

  UMethod[] getMethods();
}
