// Stand-in for the host's Java methods: com.intellij.psi.PsiMethod
package com.intellij.psi;

import com.intellij.lang.jvm.JvmMethod;

public interface PsiMethod extends PsiTypeParameterListOwner, PsiDocCommentOwner, PsiNameIdentifierOwner, JvmMethod {
  PsiMethod[] EMPTY_ARRAY = new PsiMethod[0];

  /** Null for a constructor. */
  PsiType getReturnType();

  PsiTypeElement getReturnTypeElement();

  PsiParameterList getParameterList();

  boolean isConstructor();

  boolean isVarArgs();

  PsiMethod[] findSuperMethods();
}
