// Stand-in for the host's Java declarations with modifiers: com.intellij.psi.PsiModifierListOwner
package com.intellij.psi;

import com.intellij.lang.jvm.JvmModifier;
import com.intellij.lang.jvm.JvmModifiersOwner;

public interface PsiModifierListOwner extends PsiElement, JvmModifiersOwner {
  PsiModifierList getModifierList();

  default boolean hasModifierProperty(String name) {
    PsiModifierList list = getModifierList();
    return list != null && list.hasModifierProperty(name);
  }

  @Override
  default boolean hasModifier(JvmModifier modifier) {
    // Uses the lower-cased enum name, while the platform maps modifiers by table, where
    // PACKAGE_LOCAL means packageLocal, not package_local.
    return hasModifierProperty(modifier.name().toLowerCase());
  }

  default PsiAnnotation[] getAnnotations() {
    PsiModifierList list = getModifierList();
    return list == null ? PsiAnnotation.EMPTY_ARRAY : list.getAnnotations();
  }

  default PsiAnnotation getAnnotation(String fqn) {
    PsiModifierList list = getModifierList();
    return list == null ? null : list.findAnnotation(fqn);
  }

  default boolean hasAnnotation(String fqn) {
    return getAnnotation(fqn) != null;
  }
}
