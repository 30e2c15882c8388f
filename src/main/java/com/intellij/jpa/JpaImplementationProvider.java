package com.intellij.jpa;

import com.intellij.credentialStore.Credentials;
import com.intellij.database.model.RawConnectionConfig;
import com.intellij.jpa.model.xml.persistence.PersistenceUnit;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.model.PersistencePackage;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A JPA provider (Hibernate, EclipseLink, ...): how units name it and how they carry its connection settings. */
public interface JpaImplementationProvider {
  ExtensionPointName<JpaImplementationProvider> EP_NAME = ExtensionPointName.create("com.intellij.javaee.jpa.jpaImplementationProvider");

  @NotNull @NonNls String getProviderName();

  /** The class a unit names in its {@code <provider>}, for the provider version the module uses. */
  @NonNls String getProviderClassName(@Nullable Module module);

  /** Whether the unit carries this provider's own connection settings. */
  boolean isConfiguredFor(@NotNull PersistencePackage unit);

  void setConnectionProperties(@NotNull Project project, @NotNull PersistenceUnit unit, @NotNull RawConnectionConfig info,
                               @Nullable Credentials credentials);

  void setDefaultProperties(@NotNull PersistenceUnit unit);

  /** Libraries whose presence in a module tells that this provider is in use. */
  @NotNull Iterable<JpaLibraryCoordinates> getAutoDetectionCoordinates();
}
