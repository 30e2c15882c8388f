/*
 * Describes Hibernate as a JPA implementation: its provider class, connection property names and
 * the library coordinates used for detection. The provider class falls back to the legacy entity
 * manager class when a module's libraries hold only that class. A naming strategy chosen in the
 * facet is turned into the Hibernate property that applies it.
 */
package com.intellij.jpa.providers;

import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.jpa.JpaImplementationProviderBase;
import com.intellij.jpa.JpaLibraryCoordinates;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HibernateProvider extends JpaImplementationProviderBase {
  /**
   * Key of the property pair returned with the user's naming strategy.
   */
  @NonNls private static final String PHYSICAL_NAMING_STRATEGY = "hibernate.physical_naming_strategy";

  @NonNls private static final String PROVIDER_CLASS = "org.hibernate.jpa.HibernatePersistenceProvider";
  @NonNls private static final String LEGACY_PROVIDER_CLASS = "org.hibernate.ejb.HibernatePersistence";

  public HibernateProvider() {
    super("Hibernate", PROVIDER_CLASS, "hibernate.connection.driver_class", "hibernate.connection.url",
          "hibernate.connection.username", "hibernate.connection.password");
  }

  /** Hibernate before 4.3 names its provider in the old entity manager package. */
  @Override
  public @NonNls String getProviderClassName(@Nullable Module module) {
    // The legacy class is chosen only when the module is known, lacks the current class and has
    // the old one; a module with both, or a null module, gets the base class name.
    if (module != null && !JavaLibraryUtil.hasLibraryClass(module, PROVIDER_CLASS) &&
        JavaLibraryUtil.hasLibraryClass(module, LEGACY_PROVIDER_CLASS)) {
      return LEGACY_PROVIDER_CLASS;
    }
    return super.getProviderClassName(module);
  }

  @Override
  public @NotNull Iterable<JpaLibraryCoordinates> getAutoDetectionCoordinates() {
    return List.of(new JpaLibraryCoordinates("org.hibernate.orm", "hibernate-core"),
                   new JpaLibraryCoordinates("org.hibernate", "hibernate-core"),
                   new JpaLibraryCoordinates("org.hibernate", "hibernate-entitymanager"));
  }

  /** The naming strategy the user chose for the unit in the facet, as the Hibernate property that sets it. */
  public @Nullable Pair<String, String> getUserDefinedNamingStrategyProperty(@Nullable PersistenceFacet facet, @NotNull PersistencePackage unit) {
    // No facet, or a null or empty strategy, gives null; a strategy MyStrategy gives the pair
    // (hibernate.physical_naming_strategy, MyStrategy).
    String strategy = facet == null ? null : facet.getNamingStrategy(unit);
    return strategy == null || strategy.isEmpty() ? null : Pair.create(PHYSICAL_NAMING_STRATEGY, strategy);
  }
}
