// Stand-in for the host's Java type parameters: com.intellij.psi.PsiTypeParameter
package com.intellij.psi;

public interface PsiTypeParameter extends PsiClass {
  PsiTypeParameter[] EMPTY_ARRAY = new PsiTypeParameter[0];

  PsiModifierListOwner getOwner();

  int getIndex();
}
