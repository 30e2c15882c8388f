// Stand-in for the host's generic declarations: com.intellij.psi.PsiTypeParameterListOwner
package com.intellij.psi;

public interface PsiTypeParameterListOwner extends PsiMember {
  PsiTypeParameter[] getTypeParameters();
}
