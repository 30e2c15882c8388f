/*
 * Serves the model helper of a unit that has no descriptor: empty lists of classes, packages, jars
 * and mapping files, and no data source or provider name. Profiles are gathered anew on each call
 * from every registered properties provider for the configuration's module, merged in provider
 * order. The chosen profile name lives in one volatile field and counts only while a profile of
 * that name exists. Otherwise the first profile wins, and with no profiles the properties are
 * empty.
 */
package com.intellij.jpa.model.implicit;

import com.intellij.jpa.PersistenceUnitPropertiesProvider;
import com.intellij.jpa.facet.JpaModuleConfiguration;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.helpers.PersistenceUnitModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiPackage;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ReadOnlyGenericValue;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * The implicit unit lists no classes, packages, jars or mapping files: it covers the whole module. Its properties are
 * those of one profile (one configuration file) of the {@link PersistenceUnitPropertiesProvider}s: the one chosen, else the first.
 */
public final class VirtualPersistenceUnitModelHelper implements PersistenceUnitModelHelper {
  private final JpaModuleConfiguration myConfiguration;
  /**
   * Volatile, so a profile set on one thread is seen by readers on others. It may be null, or name
   * a profile that no longer exists.
   */
  private volatile String myActiveProfile;

  public VirtualPersistenceUnitModelHelper(@NotNull JpaModuleConfiguration configuration) {
    myConfiguration = configuration;
  }

  /**
   * Rebuilt on every call, nothing cached. The LinkedHashMap keeps provider order, so the "first"
   * profile is the first one of the first provider that gives any. A repeated name keeps its first
   * position but takes the later provider's Properties.
   */
  private Map<String, Properties> getProfiles() {
    Map<String, Properties> profiles = new LinkedHashMap<>();
    for (PersistenceUnitPropertiesProvider provider : PersistenceUnitPropertiesProvider.EP_NAME.getExtensionList()) {
      profiles.putAll(provider.getPropertyProfiles(myConfiguration.getModule()));
    }
    return profiles;
  }

  public @NotNull Collection<String> getPropertiesSources() {
    return getProfiles().keySet();
  }

  public @NotNull String getActivePropertyProfile() {
    Map<String, Properties> profiles = getProfiles();
    String active = myActiveProfile;
    // A chosen name that is not among the current profiles is ignored but kept, so it applies
    // again if a profile of that name appears later.
    if (active != null && profiles.containsKey(active)) return active;
    // With no profiles the name is empty.
    return profiles.isEmpty() ? "" : profiles.keySet().iterator().next();
  }

  public void setActivePropertyProfile(@NotNull String profile) {
    // The name is not checked against the profiles. An unknown name is stored and ignored by
    // getActivePropertyProfile until it matches.
    myActiveProfile = profile;
  }

  @Override
  public Properties getPersistenceUnitProperties() {
    // A new Properties filled from the profile, so callers can change the result without touching
    // the provider's object.
    Properties result = new Properties();
    // The lookup yields null when there are no profiles, and the result then stays empty.
    Properties profile = getProfiles().get(getActivePropertyProfile());
    if (profile != null) result.putAll(profile);
    return result;
  }

  @Override
  public List<? extends GenericValue<PsiClass>> getClasses() {
    return List.of();
  }

  @Override
  public List<? extends GenericValue<PsiPackage>> getPackages() {
    return List.of();
  }

  @Override
  public List<? extends GenericValue<String>> getJarFiles() {
    return List.of();
  }

  @Override
  public GenericValue<Boolean> getExcludeUnlistedClasses() {
    return ReadOnlyGenericValue.getInstance(Boolean.FALSE);
  }

  @Override
  public GenericValue<String> getDataSourceName() {
    return ReadOnlyGenericValue.getInstance(null);
  }

  @Override
  public String getPersistenceProviderName() {
    return null;
  }

  @Override
  public <T extends PersistenceMappings> List<? extends GenericValue<T>> getMappingFiles(Class<T> mappingsClass) {
    return List.of();
  }
}
