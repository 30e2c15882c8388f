// Stand-in for the persistence framework's names of persistent objects: com.intellij.persistence.model.PersistentObjectNameProvider
package com.intellij.persistence.model;

import com.intellij.psi.PsiClass;

public final class PersistentObjectNameProvider {
  private PersistentObjectNameProvider() {
  }

  /** An entity's name, else its class's short name. */
  public static String getPresentableName(PersistentObject object) {
    String name = object instanceof PersistentEntity entity ? entity.getName().getValue() : null;
    if (name != null) return name;
    PsiClass psiClass = object.getClazz().getValue();
    return psiClass == null ? null : psiClass.getName();
  }
}
