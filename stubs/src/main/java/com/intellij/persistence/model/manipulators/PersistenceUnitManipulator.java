// Stand-in for the persistence framework's unit editing: com.intellij.persistence.model.manipulators.PersistenceUnitManipulator
package com.intellij.persistence.model.manipulators;

import com.intellij.psi.PsiClass;

public interface PersistenceUnitManipulator {
  void ensureClassIncluded(PsiClass psiClass);
}
