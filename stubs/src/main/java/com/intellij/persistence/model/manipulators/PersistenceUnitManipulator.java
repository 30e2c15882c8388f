// Stand-in for the persistence framework's unit editing: com.intellij.persistence.model.manipulators.PersistenceUnitManipulator
package com.intellij.persistence.model.manipulators;

import com.intellij.credentialStore.Credentials;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;

public interface PersistenceUnitManipulator {
  void ensureClassIncluded(PsiClass psiClass);

  /** Makes the unit connect to the data source. */
  void setConnectionProperties(Project project, LocalDataSource dataSource, Credentials credentials);
}
