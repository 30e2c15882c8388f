// Stand-in for the host's PSI metadata: com.intellij.psi.meta.PsiMetaData
package com.intellij.psi.meta;

import com.intellij.psi.PsiElement;

public interface PsiMetaData {
  PsiElement getDeclaration();

  String getName();

  void init(PsiElement element);
}
