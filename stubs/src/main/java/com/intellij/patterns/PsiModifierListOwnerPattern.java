// Stand-in for the host's patterns over annotated declarations: com.intellij.patterns.PsiModifierListOwnerPattern
package com.intellij.patterns;

import com.intellij.psi.PsiModifierListOwner;

public class PsiModifierListOwnerPattern<T extends PsiModifierListOwner, Self extends PsiModifierListOwnerPattern<T, Self>>
  extends ObjectPattern<T, Self> {
  protected PsiModifierListOwnerPattern(Class<T> acceptedClass) {
    super(acceptedClass);
  }

  /** Accepts an owner that carries any of the annotations. */
  public Self withAnnotations(String... qualifiedNames) {
    return with(StandardPatterns.condition("withAnnotations", owner -> {
      for (String name : qualifiedNames) {
        if (owner.hasAnnotation(name)) return true;
      }
      return false;
    }));
  }
}
