/*
 * Changes a persistence.xml unit through its DOM. It adds a class entry unless that class is
 * already listed, and hands connection settings to the JPA provider found for the unit. No
 * property is written here directly; the provider decides which keys it sets.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.credentialStore.Credentials;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.jpa.JpaImplementationProvider;
import com.intellij.jpa.model.xml.persistence.PersistenceUnit;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.model.manipulators.PersistenceUnitManipulator;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericDomValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Edits a persistence.xml unit: its listed classes and its connection properties. */
public final class JpaUnitManipulator implements PersistenceUnitManipulator {
  private final PersistenceUnit myUnit;

  public JpaUnitManipulator(@NotNull PersistenceUnit unit) {
    myUnit = unit;
  }

  @Override
  public void ensureClassIncluded(@NotNull PsiClass psiClass) {
    for (GenericDomValue<PsiClass> listed : myUnit.getClasses()) {
      // Entries match by resolved class, so an entry whose text does not resolve never matches.
      if (psiClass.equals(listed.getValue())) return;
    }
    // Appends a new class element whose text is the qualified name.
    myUnit.addClass().setStringValue(psiClass.getQualifiedName());
  }

  @Override
  public void setConnectionProperties(@NotNull Project project, @NotNull LocalDataSource dataSource, @Nullable Credentials credentials) {
    // The provider is looked up from the unit itself.
    setConnectionProperties(JpaUtil.findJpaProvider(null, myUnit, true), project, dataSource, credentials);
  }

  /** The provider's properties for the data source's URL, driver and credentials; without a provider there are none. */
  public void setConnectionProperties(@Nullable JpaImplementationProvider provider, @NotNull Project project,
                                      @NotNull LocalDataSource dataSource, @Nullable Credentials credentials) {
    // Without a provider the call does nothing, with no error.
    if (provider != null) provider.setConnectionProperties(project, myUnit, dataSource, credentials);
  }
}
