// Stand-in for the host's UAST methods: org.jetbrains.uast.UMethod
package org.jetbrains.uast;

import com.intellij.psi.PsiMethod;

public interface UMethod extends UDeclaration {
  @Override
  PsiMethod getJavaPsi();

  String getName();

  UTypeReferenceExpression getReturnTypeReference();
}
