/*
 * Decides whether a module or project uses JPA, either through known library jars or through
 * explicit facets, and supplies each module's JPA configuration. If a module has no real JPA facet
 * but does have JPA jars, getConfiguration builds a cached implicit facet. That facet records the
 * first persistence descriptor found under the module's roots and a provider name, set only when
 * exactly one provider is detected. createModifiablePersistenceFacet and modifyConfiguration turn
 * such an implicit facet into a real facet. They copy its provider name and descriptors into it
 * and commit it to the module's facet model in a write action.
 */
package com.intellij.jpa.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetFinder;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeRegistry;
import com.intellij.facet.ModifiableFacetModel;
import com.intellij.facet.ProjectFacetManager;
import com.intellij.java.library.JavaLibraryModificationTracker;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.jpa.JavaeePersistenceDescriptorsConstants;
import com.intellij.jpa.JpaImplementationProvider;
import com.intellij.jpa.JpaLibraryCoordinates;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModel;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.facet.ModifiablePersistenceFacet;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.PerformanceAssertions;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.descriptors.ConfigFileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.java.JavaResourceRootType;
import org.jetbrains.jps.model.java.JavaSourceRootType;

public final class JpaConfigurationModel {

  /**
   * Group and artifact pairs whose presence among a module's or project's library jars counts as
   * JPA support; both plain API artifacts and framework integration artifacts qualify.
   */
  private static final List<JpaLibraryCoordinates> JPA_LIBRARY_COORDINATES_LIST = List.of(
    new JpaLibraryCoordinates("javax", "javaee-api"),
    new JpaLibraryCoordinates("javax", "javaee-web-api"),
    new JpaLibraryCoordinates("javax.persistence", "javax.persistence-api"),
    new JpaLibraryCoordinates("jakarta.platform", "jakarta.jakartaee-api"),
    new JpaLibraryCoordinates("jakarta.platform", "jakarta.jakartaee-web-api"),
    new JpaLibraryCoordinates("jakarta.persistence", "jakarta.persistence-api"),
    new JpaLibraryCoordinates("org.eclipse.persistence", "jakarta.persistence"),
    new JpaLibraryCoordinates("org.hibernate", "hibernate-core"),
    new JpaLibraryCoordinates("io.micronaut.configuration", "micronaut-hibernate-jpa"),
    new JpaLibraryCoordinates("io.micronaut.data", "micronaut-data-hibernate-jpa"),
    new JpaLibraryCoordinates("io.dropwizard", "dropwizard-hibernate"),
    new JpaLibraryCoordinates("io.quarkus", "quarkus-hibernate-orm")
  );
  /**
   * The same coordinates turned into strings by externalSystemName, the form the library jar
   * lookups take.
   */
  private static final List<String> JPA_MAVEN_COORDS = ContainerUtil.map(JPA_LIBRARY_COORDINATES_LIST, JpaLibraryCoordinates::externalSystemName);
  /**
   * Facet type ids whose facet changes make the cached implicit configuration stale; ids with no
   * registered facet type are skipped.
   */
  private static final List<String> PERSISTENT_FACET_IDS = List.of("jpa", "hibernate");

  public static boolean hasJpaSupport(@NotNull Module module) {
    // Any facet implementing JpaModuleConfiguration counts here, while the project-wide check
    // below looks only for facets of JpaFacet.ID.
    return hasJpaJars(module) || ContainerUtil.exists(FacetManager.getInstance(module).getAllFacets(), f -> f instanceof JpaModuleConfiguration);
  }

  public static boolean hasJpaSupport(@NotNull Project project) {
    return hasJpaJars(project) || ProjectFacetManager.getInstance(project).hasFacets(JpaFacet.ID);
  }

  public static boolean hasJpaJars(@NotNull Module module) {
    return JavaLibraryUtil.hasAnyLibraryJar(module, JPA_MAVEN_COORDS);
  }

  public static boolean hasJpaJars(@NotNull Project project) {
    return JavaLibraryUtil.hasAnyLibraryJar(project, JPA_MAVEN_COORDS);
  }

  @Nullable
  public static JpaModuleConfiguration getConfiguration(@Nullable Module module) {
    // A null module yields null before the performance assertion runs.
    if (module == null) return null;
    PerformanceAssertions.assertDoesNotAffectHighlighting();
    Facet<?>[] facets = FacetManager.getInstance(module).getAllFacets();
    // An explicit facet takes precedence and is returned uncached; only when none exists is the
    // implicit configuration computed.
    for (Facet<?> facet : facets) {
      if (facet instanceof JpaModuleConfiguration) {
        return (JpaModuleConfiguration)facet;
      }
    }
    // Cached per module; the cached result stays valid until one of the collected trackers
    // changes, and a null result for a jar-less module depends only on the library tracker.
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> {
      Project project = module.getProject();
      JpaModuleConfiguration jpaModuleConfiguration = null;
      List<Object> dependencies = new ArrayList<>();
      dependencies.add(JavaLibraryModificationTracker.getInstance(project));
      if (hasJpaJars(module)) {
        // Dependencies beyond the library tracker are added only in this branch: XML PSI changes,
        // because the descriptor lookup reads persistence files, and changes to facets of each
        // registered persistent type.
        ConfigFileInfo defaultConfig = findDefaultPersistenceConfig(ModuleRootManager.getInstance(module));
        JpaImplementationProvider jpaProvider = findJpaImplementation(module);
        dependencies.add(PsiModificationTracker.getInstance(project).forLanguage(XMLLanguage.INSTANCE));
        FacetTypeRegistry registry = FacetTypeRegistry.getInstance();
        for (String facetId : PERSISTENT_FACET_IDS) {
          FacetType<?, ?> persistentFacetType = registry.findFacetType(facetId);
          if (persistentFacetType != null) {
            dependencies.add(FacetFinder.getInstance(project).getAllFacetsOfTypeModificationTracker(persistentFacetType.getId()));
          }
        }
        // A null provider leaves the default provider name null.
        jpaModuleConfiguration = new JpaImplicitFacetImpl(module, defaultConfig, jpaProvider != null ? jpaProvider.getProviderName() : null);
      }
      return CachedValueProvider.Result.create(jpaModuleConfiguration, dependencies);
    });
  }

  @NotNull
  public static PersistenceFacet createModifiablePersistenceFacet(@NotNull PersistenceFacet facet) {
    // Modifiable facets pass through unchanged, implicit ones are converted into a new committed
    // facet, and any other kind throws.
    if (facet instanceof ModifiablePersistenceFacet) return facet;
    else if (facet instanceof JpaImplicitFacetImpl) return createJpaFacet((JpaImplicitFacetImpl)facet);
    else {
      throw new UnsupportedOperationException("Unsupported persistence facet " + facet);
    }
  }

  @NotNull
  public static PersistenceFacet modifyConfiguration(@NotNull PersistenceFacet facet, @NotNull Consumer<ModifiablePersistenceFacet> action) {
    if (facet instanceof ModifiablePersistenceFacet) {
      // The action always runs inside a write action, on the given facet itself.
      ApplicationManager.getApplication().runWriteAction(() -> action.accept((ModifiablePersistenceFacet)facet));
      return facet;
    }
    else if (facet instanceof JpaImplicitFacetImpl) {
      // Conversion commits the new facet before the action runs, and the caller gets this new
      // facet back rather than the argument.
      ModifiablePersistenceFacet jpaFacet = createJpaFacet((JpaImplicitFacetImpl)facet);
      ApplicationManager.getApplication().runWriteAction(() -> action.accept(jpaFacet));
      return jpaFacet;
    }
    else {
      throw new UnsupportedOperationException("Unsupported persistence facet " + facet);
    }
  }

  @NotNull
  private static ModifiablePersistenceFacet createJpaFacet(@NotNull JpaImplicitFacetImpl implicitFacet) {
    Module module = implicitFacet.getModule();
    JpaFacetType jpaFacetType = JpaFacetType.getInstance();
    JpaFacetConfiguration configuration = jpaFacetType.createDefaultConfiguration();
    // Carries over the implicit facet's provider name and each of its descriptors so the explicit
    // facet starts with the same settings.
    configuration.setDefaultJPAProviderName(implicitFacet.getDefaultJPAProviderName());
    for (ConfigFile descriptor : implicitFacet.getDescriptors()) {
      configuration.getDescriptorsConfiguration().addConfigFile(descriptor.getInfo());
    }

    // Creating the facet does not register it; the modifiable model commit below adds it to the
    // module, with no underlying facet.
    JpaFacet jpaFacet = FacetManager.getInstance(module).createFacet(jpaFacetType, jpaFacetType.getPresentableName(), configuration, null);
    ApplicationManager.getApplication().runWriteAction(() -> {
      ModifiableFacetModel modifiableFacetModel = FacetManager.getInstance(module).createModifiableModel();
      modifiableFacetModel.addFacet(jpaFacet);
      modifiableFacetModel.commit();
    });
    return jpaFacet;
  }

  @Nullable
  private static JpaImplementationProvider findJpaImplementation(@NotNull Module module) {
    JpaImplementationProvider jpaProvider = null;
    // The inner loop breaks at the first matching coordinate, so each provider counts once; if
    // providers A and B both have a jar present, the second match returns null, and if only A
    // matches, A is returned.
    for (var provider : JpaImplementationProvider.EP_NAME.getExtensionList()) {
      for (var coords : provider.getAutoDetectionCoordinates()) {
        if (JavaLibraryUtil.hasLibraryJar(module, coords.externalSystemName())) {
          if (jpaProvider != null) {
            // Skip ambigous providers
            return null;
          }
          jpaProvider = provider;
          break;
        }
      }
    }
    return jpaProvider;
  }

  @Nullable
  private static ConfigFileInfo findDefaultPersistenceConfig(@NotNull ModuleRootModel rootModel) {
    // Resource roots are searched before source roots, and the first root holding the descriptor
    // wins, so a copy under resources shadows one under sources.
    return Stream.concat(
        rootModel.getSourceRoots(JavaResourceRootType.RESOURCE).stream(),
        rootModel.getSourceRoots(JavaSourceRootType.SOURCE).stream())
      .flatMap(root -> {
        // The relative path joins the persistence descriptor's directory path and file name with a
        // slash.
        String descriptorRelativePath = JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA.getDirectoryPath() + "/" +
                                        JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA.getFileName();
        VirtualFile descriptorRelativeFile = root.findFileByRelativePath(descriptorRelativePath);
        // Roots without the descriptor contribute nothing; if no root has it, the result is null.
        return descriptorRelativeFile != null ? Stream.of(descriptorRelativeFile) : Stream.empty();
      }).map(file -> new ConfigFileInfo(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA, file.getUrl()))
      .findFirst().orElse(null);
  }
}
