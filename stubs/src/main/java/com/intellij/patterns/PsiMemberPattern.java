// Stand-in for the host's patterns over class members: com.intellij.patterns.PsiMemberPattern
package com.intellij.patterns;

import com.intellij.psi.PsiMember;

public class PsiMemberPattern<T extends PsiMember, Self extends PsiMemberPattern<T, Self>> extends PsiModifierListOwnerPattern<T, Self> {
  protected PsiMemberPattern(Class<T> acceptedClass) {
    super(acceptedClass);
  }

  public Self withName(String name) {
    return with(StandardPatterns.condition("withName", member -> name.equals(member.getName())));
  }

  public Self definedInClass(String qualifiedName) {
    return with(StandardPatterns.condition("definedInClass", member ->
      member.getContainingClass() != null && qualifiedName.equals(member.getContainingClass().getQualifiedName())));
  }

  public static class Capture extends PsiMemberPattern<PsiMember, Capture> {
    protected Capture() {
      super(PsiMember.class);
    }
  }
}
