package com.intellij.jpa.facet;

import com.intellij.jpa.model.common.persistence.mapping.EntityMappings;
import com.intellij.jpa.model.xml.persistence.Persistence;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.descriptors.ConfigFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The JPA configuration of a module: an explicit JPA facet, or the configuration implied by the module's libraries.
 * Caches are kept on it, so it holds user data.
 */
public interface JpaModuleConfiguration extends PersistenceFacet, UserDataHolder {
  /** The module's persistence.xml followed by those found in its libraries. */
  @NotNull List<XmlFile> getPersistenceXmls();

  /** The persistence roots of {@link #getPersistenceXmls()} merged into one. */
  @Nullable Persistence getMergedPersistenceRoot();

  /** The units declared in the persistence.xml files. */
  List<PersistencePackage> getExplicitPersistenceUnits();

  /** The mappings read from the annotations of all classes of the module. */
  @Nullable EntityMappings getAnnotationEntityMappings();

  /** The annotation mappings of the classes that belong to the unit. */
  @Nullable EntityMappings getAnnotationEntityMappings(@NotNull PersistencePackage unit);

  @Nullable ConfigFile getDefaultORMDescriptor();

  /** The name of the JPA provider chosen for the module, or null. */
  @Nullable String getDefaultJPAProviderName();
}
