/*
 * An abstract module facet that holds JPA settings. It supplies its icon from the facet type and
 * reads the default provider from its configuration. Its modification tracker adds the project's
 * XML PSI modification count to the counts of the facet's descriptor files, so caches keyed on it
 * are rebuilt when any XML file or descriptor changes. Subclasses supply the root of the module's
 * persistence.xml.
 */
package com.intellij.jpa.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.jpa.model.xml.persistence.Persistence;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.persistence.facet.ModifiablePersistenceFacet;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.descriptors.ConfigFile;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An explicit JPA facet of a module; its settings are kept in the module file. */
public abstract class JpaFacet extends Facet<JpaFacetConfiguration> implements JpaModuleConfiguration, ModifiablePersistenceFacet {
  public static final FacetTypeId<JpaFacet> ID = new FacetTypeId<>("jpa");

  /** Changes with any XML file (persistence.xml, orm.xml) and with the facet's descriptors. */
  private final ModificationTracker myModificationTracker = () -> {
    long count = PsiModificationTracker.getInstance(getModule().getProject()).forLanguage(XMLLanguage.INSTANCE).getModificationCount();
    for (ConfigFile descriptor : getDescriptors()) {
      count += descriptor.getModificationCount();
    }
    return count;
  };

  protected JpaFacet(@NotNull FacetType<JpaFacet, JpaFacetConfiguration> facetType, @NotNull Module module, String name,
                     @NotNull JpaFacetConfiguration configuration, Facet underlyingFacet) {
    super(facetType, module, name, configuration, underlyingFacet);
  }

  public static @NotNull FacetType<JpaFacet, JpaFacetConfiguration> getJpaFacetType() {
    return JpaFacetType.getInstance();
  }

  /** The root of the module's own persistence.xml. */
  public abstract @Nullable Persistence getPersistenceRoot();

  @Override
  public Icon getIcon() {
    return getJpaFacetType().getIcon();
  }

  @Override
  public ModificationTracker getModificationTracker() {
    // The same lambda is returned each time; it reads the descriptors when queried, not when
    // created.
    return myModificationTracker;
  }

  @Override
  public @Nullable String getDefaultJPAProviderName() {
    // Returns whatever readExternal loaded or setDefaultJPAProviderName set, or null when neither
    // gave a value.
    return getConfiguration().getDefaultJPAProviderName();
  }
}
