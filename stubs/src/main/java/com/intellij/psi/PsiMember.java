// Stand-in for the host's Java class members: com.intellij.psi.PsiMember
package com.intellij.psi;

public interface PsiMember extends PsiModifierListOwner, PsiNamedElement {
  PsiMember[] EMPTY_ARRAY = new PsiMember[0];

  PsiClass getContainingClass();
}
