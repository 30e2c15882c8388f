/*
 * Static helpers that build and cache the JPA model of a module: its persistence units, their
 * defaults, their entity mappings and the persistence.xml descriptors found in libraries. Most
 * results live in CachedValues, and their dependency sets decide when they are recomputed:
 * descriptor PSI files, facet modification trackers and the library tracker. getPersistenceUnits
 * collects the units and takes its invalidation set from getPersistencePackageDependencies.
 * getEntityMappings merges annotation mappings with XML mappings for one unit.
 * getPersistencePackageDefaults and getEntityMappings assert that the unit is valid before reading
 * it.
 */
package com.intellij.jpa.facet;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.facet.FacetFinder;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.java.library.JavaLibraryModificationTracker;
import com.intellij.javaee.JavaeeUtil;
import com.intellij.jpa.JavaeePersistenceDescriptorsConstants;
import com.intellij.jpa.JpaInspectionToolProvider;
import com.intellij.jpa.highlighting.HibernateModelValidator;
import com.intellij.jpa.highlighting.JpaModelValidator;
import com.intellij.jpa.model.VirtualPersistenceUnit;
import com.intellij.jpa.model.common.MergedPersistenceMappings;
import com.intellij.jpa.model.xml.impl.converters.PersistentUnitFileConverterImpl;
import com.intellij.jpa.model.xml.persistence.Persistence;
import com.intellij.jpa.model.xml.persistence.PersistenceUnit;
import com.intellij.jpa.model.xml.persistence.mapping.AccessType;
import com.intellij.jpa.model.xml.persistence.mapping.EntityMappings;
import com.intellij.jpa.model.xml.persistence.mapping.PersistenceUnitDefaults;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.roots.OrderEnumerator;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.extensions.PersistencePackagesProvider;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.validators.ModelValidator;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomService;
import com.intellij.util.xml.DomUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JpaFacetUtil {
  /**
   * User-data key on each PersistencePackage, so repeated calls for the same unit object reuse one
   * CachedValue instead of creating a new one.
   */
  private static final Key<CachedValue<PersistencePackageDefaults>> PERSISTENCE_UNIT_DEFAULTS = Key.create("PERSISTENCE_UNIT_DEFAULTS");

  /**
   * Builds a new provider on each call and returns its inspection list unchanged.
   */
  static Class<? extends LocalInspectionTool> @NotNull [] getInspectionClasses() {
    return new JpaInspectionToolProvider().getInspectionClasses();
  }

  /**
   * Returns the schema, catalog and access defaults for the unit, creating and attaching the
   * CachedValue on the first call. The facet captured by the lambda is the one from that first
   * call; later calls for the same unit object reuse it whatever facet they pass.
   */
  static PersistencePackageDefaults getPersistencePackageDefaults(@NotNull final PersistenceFacet persistenceFacet,
                                                                  @NotNull final PersistencePackage unit) {
    assert unit.isValid();

    CachedValue<PersistencePackageDefaults> cachedValue = unit.getUserData(PERSISTENCE_UNIT_DEFAULTS);
    if (cachedValue == null) {
      cachedValue = CachedValuesManager.getManager(unit.getPsiManager().getProject()).createCachedValue(() -> {
        final Collection<EntityMappings> mappings = PersistenceCommonUtil.getDomEntityMappings(EntityMappings.class, unit, persistenceFacet);
        String defaultSchema = null;
        String defaultCatalog = null;
        PropertyMemberType defaultAccess = null;
        // Only the first mapping file whose persistence-unit-defaults element exists in XML
        // supplies all three values, and the loop stops there. For example, if the first orm file
        // has no defaults block and the second sets schema S, the result has schema S and takes
        // catalog and access from that second file, possibly null.
        for (EntityMappings mapping : mappings) {
          PersistenceUnitDefaults defaults = mapping.getPersistenceUnitMetadata().getPersistenceUnitDefaults();
          if (DomUtil.hasXml(defaults)) {
            defaultSchema = defaults.getSchema().getValue();
            defaultCatalog = defaults.getCatalog().getValue();
            final AccessType type = defaults.getAccess().getValue();
            // FIELD maps to FIELD, any other non-null access type maps to GETTER, and an absent
            // value stays null.
            defaultAccess = type == null ? null : type == AccessType.FIELD ? PropertyMemberType.FIELD : PropertyMemberType.GETTER;
            break;
          }
        }

        // Every mapping file is a dependency, not just the one that supplied the defaults, so
        // adding a defaults block to an earlier file also recomputes the value.
        Set<Object> dependencies = new HashSet<>();
        dependencies.add(persistenceFacet.getModificationTracker());
        ContainerUtil.addIfNotNull(dependencies, unit.getContainingFile());
        for (EntityMappings mapping : mappings) {
          ContainerUtil.addIfNotNull(dependencies, mapping.getContainingFile());
        }

        // Copied into final locals so the anonymous implementation below can capture them.
        final String schema = defaultSchema;
        final String catalog = defaultCatalog;
        final PropertyMemberType access = defaultAccess;
        PersistencePackageDefaults result = new PersistencePackageDefaults() {

          @Override
          @Nullable
          public String getSchema() {
            return schema;
          }

          @Override
          @Nullable
          public String getCatalog() {
            return catalog;
          }

          @Override
          @Nullable
          public PropertyMemberType getAccess() {
            return access;
          }

        };
        return new CachedValueProvider.Result<>(result, dependencies.toArray());
      }, false);

      // The cache lives as long as this unit object, so a recreated unit starts with no cache.
      unit.putUserData(PERSISTENCE_UNIT_DEFAULTS, cachedValue);
    }

    // getValue recomputes only when the facet tracker or one of the recorded files has changed
    // since the last computation.
    return cachedValue.getValue();

  }

  /**
   * The Hibernate validator is chosen only when the unit is a PersistenceUnit instance and JpaUtil
   * reports a Hibernate provider. Every other case, including a null unit or facet, gets the plain
   * JPA validator.
   */
  @NotNull
  static ModelValidator getModelValidator(@Nullable PersistenceFacet facet, @Nullable PersistencePackage unit) {
    final PersistenceModelBrowser browser = PersistenceHelper.getHelper().createModelBrowser();
    return unit instanceof PersistenceUnit && JpaUtil.isHibernateProvider(facet, unit)
                                             ? new HibernateModelValidator(browser) : new JpaModelValidator(browser);
  }

  public static List<XmlFile> getPersistenceXmlsInLibraries(final com.intellij.openapi.module.Module module) {

    // Cached per module. Each library and SDK class root is probed at the default descriptor path
    // for the persistence metadata file.
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> {
      final List<XmlFile> resourceFiles = new ArrayList<>();

      for (final VirtualFile file : OrderEnumerator.orderEntries(module).getAllLibrariesAndSdkClassesRoots()) {
        // Invalid roots are skipped rather than probed.
        if (file.isValid()) {

          final VirtualFile resourceFile =
            file.findFileByRelativePath(JavaeeUtil.getDefaultDescriptorPath(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA));

          if (resourceFile != null) {
            final PsiFile psiFile = PsiManager.getInstance(module.getProject()).findFile(resourceFile);
            // An empty namespace counts as accepted, while a null result rejects the file.
            final String tagNS = JavaeeUtil.getRootTagNS(psiFile, "persistence");

            // accept only descriptors without a namespace or with the classic persistence namespace
            if (tagNS != null && (tagNS.isEmpty() || "http://java.sun.com/xml/ns/persistence".equals(tagNS))) {
              resourceFiles.add((XmlFile)psiFile);
            }
          }
        }
      }

      // The found files plus the Java library modification tracker are the dependencies, so adding
      // or removing a library recomputes the list even when no descriptor was found before.
      return CachedValueProvider.Result
        .create(resourceFiles, ArrayUtil.append(resourceFiles.toArray(), JavaLibraryModificationTracker.getInstance(module.getProject())));
    });
  }

  /**
   * Invalidation set for a unit list: each unit's containing file, each facet descriptor's PSI
   * file, and a tracker for all facets of the JPA type in the project. Null files are skipped.
   */
  @NotNull
  static Set<Object> getPersistencePackageDependencies(final PersistenceFacet facet, final List<PersistencePackage> packages) {
    Set<Object> dependencies = new HashSet<>();
    for (PersistencePackage aPackage : packages) {
      ContainerUtil.addIfNotNull(dependencies, aPackage.getContainingFile());
    }
    for (ConfigFile descriptor : facet.getDescriptors()) {
      ContainerUtil.addIfNotNull(dependencies, descriptor.getPsiFile());
    }

    dependencies.add(FacetFinder.getInstance(facet.getModule().getProject()).getAllFacetsOfTypeModificationTracker(JpaFacet.ID));
    return dependencies;
  }

  /**
   * Chooses the mapping source for a unit. With annotation mappings only, they are returned
   * directly. With XML mappings only, or with both, they are merged. With neither, a mock
   * EntityMappings element is returned, so the result is never null.
   */
  @NotNull
  static PersistenceMappings getEntityMappings(@NotNull final JpaModuleConfiguration configuration, @NotNull final PersistencePackage unit) {
    assert unit.isValid() : String.format("Received invalid PersistencePackage [class: %s, name: %s]", unit.getClass(), unit.getName());

    final Collection<EntityMappings> xmlMappings = PersistenceCommonUtil.getDomEntityMappings(EntityMappings.class, unit, configuration);
    final com.intellij.jpa.model.common.persistence.mapping.EntityMappings annoMappings = configuration.getAnnotationEntityMappings(unit);

    if (annoMappings != null && xmlMappings.isEmpty()) return annoMappings;

    final ArrayList<PersistenceMappings> allMappings = new ArrayList<>(xmlMappings);
    // Annotation mappings go to index 0, so they come first in the merge. For example, one
    // annotation model plus two orm files gives a list of three, starting with the annotation
    // model.
    if (annoMappings != null) allMappings.add(0, annoMappings);

    return allMappings.isEmpty() ? DomManager.getDomManager(configuration.getModule().getProject()).createMockElement(EntityMappings.class, configuration.getModule(), true)
                                 : new MergedPersistenceMappings(configuration, allMappings);
  }

  @NotNull
  static List<EntityMappings> getDefaultEntityMappings(@NotNull final JpaModuleConfiguration configuration, @NotNull final PersistencePackage unit) {
    EntityMappings defORMDescriptor;

    // The module's configured default ORM descriptor wins. Without one, the default orm path is
    // resolved relative to the unit's own file.
    ConfigFile ormDescriptor = configuration.getDefaultORMDescriptor();
    if (ormDescriptor == null) {
      final PsiFile containingFile = unit.getContainingFile();
      // A unit without a containing file passes a null base file to the lookup.
      final VirtualFile xmlVf = containingFile == null ? null : containingFile.getVirtualFile();
      defORMDescriptor = PersistentUnitFileConverterImpl.findEntityMappings(JavaeeUtil.getDefaultDescriptorPath(JavaeePersistenceDescriptorsConstants.ORM_XML_META_DATA), xmlVf,
                                                                            PsiManager.getInstance(configuration.getModule().getProject()), configuration.getModule());
    }
    else {
      defORMDescriptor = JamCommonUtil.getRootElement(ormDescriptor.getXmlFile(), EntityMappings.class);
    }

    // Returns at most one element, or an empty list when no root element was resolved.
    return defORMDescriptor != null ? Collections.singletonList(defORMDescriptor) : Collections.emptyList();
  }

  /**
   * Returns null when the module has no persistence.xml. A single file yields its root directly.
   * Several files are merged into one Persistence model.
   */
  @Nullable
  public static Persistence getMergedPersistenceRoot(@NotNull JpaModuleConfiguration configuration) {
    List<XmlFile> list = configuration.getPersistenceXmls();
    if (list.isEmpty()) {
      return null;
    }
    if (list.size() > 1) {
      // The LinkedHashSet keeps file order and drops duplicate roots and files whose root is not a
      // Persistence element.
      LinkedHashSet<Persistence> roots = new LinkedHashSet<>();
      for (XmlFile xmlFile : list) {
        ContainerUtil.addIfNotNull(roots, JamCommonUtil.getRootElement(xmlFile, Persistence.class));
      }
      return DomService.getInstance().createModelMerger().mergeModels(Persistence.class, roots);
    }
    else {
      return JamCommonUtil.getRootElement(list.get(0), Persistence.class);
    }
  }

  @NotNull
  static List<PersistencePackage> getPersistenceUnits(@NotNull final JpaModuleConfiguration configuration) {
    // Cached on the configuration object and refreshed through the dependency set built below.
    return CachedValuesManager.getManager(configuration.getModule().getProject())
      .getCachedValue(configuration, () -> {
        final List<PersistencePackage> packages = new ArrayList<>();
        // Explicit units come first and extension-provided units follow.
        packages.addAll(configuration.getExplicitPersistenceUnits());
        packages.addAll(getExtensionPersistenceUnits(configuration));

        // The implicit virtual unit is added only when neither the explicit nor the extension
        // sources produced any unit.
        if (packages.isEmpty()) {
          ContainerUtil.addIfNotNull(packages, getImplicitPersistenceUnit(configuration));
        }

        // The list is stored as an immutable copy. Its dependencies are computed from the final
        // list, so they include the implicit unit if one was added.
        return CachedValueProvider.Result.create(List.copyOf(packages), getPersistencePackageDependencies(configuration, packages));
      });
  }

  @NotNull
  private static VirtualPersistenceUnit getImplicitPersistenceUnit(@NotNull final JpaModuleConfiguration configuration) {
    // A new instance is made on each recomputation, so per-unit user data such as the cached
    // defaults does not carry over to it.
    return new VirtualPersistenceUnit(configuration);
  }

  @NotNull
  private static List<PersistencePackage> getExtensionPersistenceUnits(@NotNull final JpaModuleConfiguration configuration) {
    // Concatenates the packages of every registered provider, in extension order.
    return ContainerUtil.concat(PersistencePackagesProvider.EP_NAME.getExtensionList(),
                                provider -> provider.getPersistencePackages(configuration));
  }
}
