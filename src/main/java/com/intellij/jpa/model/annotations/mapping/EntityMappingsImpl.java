/*
 * Builds a module-wide JPA mapping model from annotated classes found through JAM over the module,
 * its dependencies and libraries. Entities and entity listeners are cached on this instance and
 * recomputed when the persistence modification trackers change. Embeddables and mapped
 * superclasses are cached on the module itself and recomputed when UAST or Java library trackers
 * change. The PersistenceMappingsModelHelper methods and getPersistentObjects read through these
 * same caches. A static condition factory filters classes by name, package, jar or scope, and
 * createCustomMappings narrows this model with such a condition.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.java.library.JavaLibraryModificationTracker;
import com.intellij.javaee.constants.JpaAnnotationConstants;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.jpa.model.common.persistence.mapping.EntityListener;
import com.intellij.jpa.model.common.persistence.mapping.EntityListenerSet;
import com.intellij.jpa.model.common.persistence.mapping.EntityMappings;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.uast.UastModificationTracker;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as its own PersistenceMappingsModelHelper, so helper queries and mapping queries share the
 * same cached lists.
 */
public class EntityMappingsImpl extends CommonModelElement.ModuleBase implements JamEntityMappings,
                                                                                 PersistenceMappingsModelHelper {
  private final Module myModule;

  /**
   * Created lazily; the false flag turns off tracking of the cached list's own modification, so
   * only the given dependencies invalidate it.
   */
  private final CachedValue<List<EntityImpl>> myEntitiesCachedValue;
  private final CachedValue<List<EntityListenerImpl>> myEntityListenersCachedValue;

  public EntityMappingsImpl(@NotNull final Module module) {
    myModule = module;
    myEntitiesCachedValue = CachedValuesManager.getManager(module.getProject()).createCachedValue(() -> CachedValueProvider.Result
      .create(calculateEntities(),
              PersistenceCommonUtil.getPersistenceModificationTrackerDependencies(module.getProject())), false);
    myEntityListenersCachedValue = CachedValuesManager.getManager(module.getProject()).createCachedValue(() -> CachedValueProvider.Result
      .create(calculateListeners(), PersistenceCommonUtil.getPersistenceModificationTrackerDependencies(
        module.getProject())), false);
  }

  /**
   * The JPA entity annotation name is resolved against the module, while the Hibernate one is a
   * fixed name; both are searched for entities.
   */
  private String @NotNull [] getEntityAnnotations() {
    return new String[] {JpaAnnotationConstants.ENTITY_ANNO.fqn(myModule), "org.hibernate.annotations.Entity"};
  }

  @Override
  @NotNull
  public Module getModule() {
    return myModule;
  }

  @Override
  @NotNull
  public PersistenceMappingsModelHelper getModelHelper() {
    return this;
  }

  @Override
  public GenericValue<PsiPackage> getPackage() {
    // Annotation-based mappings have no package, so a null-valued generic value is returned rather
    // than null.
    return AnnotationGenericValue.NULL;
  }

  /**
   * Named and native queries are not collected at this level, so both lists are always empty.
   */
  @Override
  public List<NamedQueryBaseImpl.NamedImpl> getNamedQueries() {
    return Collections.emptyList();
  }

  @Override
  public List<NamedQueryBaseImpl.NativeImpl> getNamedNativeQueries() {
    return Collections.emptyList();
  }

  @Override
  public EntityListenerSet getDefaultEntityListeners() {
    // A fresh empty listener set bound to this module is built on every call.
    return new MyEntityListenerSet();
  }

  @Override
  public List<EntityListenerImpl> getEntityListeners() {
    // The first call runs calculateListeners; later calls reuse the list until a persistence
    // tracker changes.
    return myEntityListenersCachedValue.getValue();
  }

  @Override
  public List<EntityImpl> getEntities() {
    return myEntitiesCachedValue.getValue();

  }

  @Override
  public List<PersistentObjectImpl> getPersistentObjects() {
    //noinspection rawtypes
    return ContainerUtil.concat(getEntities(), getMappedSuperclasses(), getEmbeddables());
  }

  @NotNull
  protected List<EntityListenerImpl> calculateListeners() {
    final List<EntityListenerImpl> result = new ArrayList<>();

    // Classes with no JAM listener element are skipped, and List.copyOf returns an unmodifiable
    // snapshot for the cache.
    for (PsiClass aClass : JpaUtil.getEntityListenerClasses(myModule)) {
      ContainerUtil.addIfNotNull(result, EntityListenerImpl.ENTITY_LISTENER_META.getJamElement(aClass));
    }
    return List.copyOf(result);
  }

  @NotNull
  private List<EntityImpl> calculateEntities() {
    final JamService jamService = JamService.getJamService(myModule.getProject());
    final List<EntityImpl> elements = new ArrayList<>();
    final GlobalSearchScope scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(myModule);
    // Results for each annotation are appended in order without merging, so a class carrying both
    // annotations can appear twice.
    for (String anno : getEntityAnnotations()) {
      elements.addAll(jamService.getJamClassElements(EntityImpl.ENTITY_META, anno, scope));
    }
    return elements;
  }

  @Override
  public List<EmbeddableImpl> getEmbeddables() {
    return getModuleEmbeddables(myModule);
  }

  @Override
  public List<MappedSuperclassImpl> getMappedSuperclasses() {
    return getMappedSuperclasses(myModule);
  }

  @NotNull
  private static List<EmbeddableImpl> getModuleEmbeddables(final Module module) {
    // The cache is held by the module, not by this instance, so all EntityMappingsImpl objects for
    // one module share it; its dependencies differ from those of the entity cache.
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> {
      List<EmbeddableImpl> embeddables = JamService.getJamService(module.getProject()).getJamClassElements(EmbeddableImpl.EMBEDDABLE_META,
                                                                                                           JpaAnnotationConstants.EMBEDDABLE_ANNO.fqn(module),
                                                                                                           GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(
                                                                                                             module));
      return CachedValueProvider.Result
        .create(List.copyOf(embeddables), UastModificationTracker.getInstance(module.getProject()),
                JavaLibraryModificationTracker.getInstance(module.getProject()));
    });
  }

  @NotNull
  private static List<MappedSuperclassImpl> getMappedSuperclasses(final Module module) {
    // Mirrors getModuleEmbeddables with the mapped-superclass annotation, caching an unmodifiable
    // copy on the module.
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> {
      List<MappedSuperclassImpl> elements = JamService.getJamService(module.getProject())
        .getJamClassElements(MappedSuperclassImpl.MAPPED_SUPERCLASS_META,
                             JpaAnnotationConstants.MAPPED_SUPERCLASS_ANNO.fqn(module),
                             GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
      return CachedValueProvider.Result
        .create(List.copyOf(elements), UastModificationTracker.getInstance(module.getProject()),
                JavaLibraryModificationTracker.getInstance(module.getProject()));
    });
  }

  /**
   * Checks run in order: explicit class names, then package names, then jar names, and the search
   * scope only when all three lists are null or empty. For example, with classNames ["a.B"], class
   * a.B matches at once; with packageNames ["com.x"] and nothing else, class com.y.C fails even if
   * it lies inside searchScope. A null class never matches.
   */
  public static Condition<PsiClass> createUnitMappingsCondition(@Nullable final GlobalSearchScope searchScope,
                                                                @Nullable final Collection<String> classNames,
                                                                final Collection<String> jarNames,
                                                                final Collection<String> packageNames) {
    return aClass -> {
      if (aClass == null) {
        return false;
      }
      final String qName = aClass.getQualifiedName();
      if (classNames != null && classNames.contains(qName)) {
        return true;
      }
      if (packageNames != null && !packageNames.isEmpty()) {
        // A file without a directory yields no package, so the package test is skipped rather than
        // failing.
        final PsiDirectory psiDirectory = aClass.getContainingFile().getContainingDirectory();
        final PsiPackage aPackage = psiDirectory == null ? null : JavaDirectoryService.getInstance().getPackage(psiDirectory);

        if (aPackage != null && packageNames.contains(aPackage.getQualifiedName())) {
          return true ;
        }
      }
      // When jar names are given, this variable is replaced by the jar file, but then the scope
      // check below is unreachable, so that check only ever sees the class's own file.
      VirtualFile virtualFile = aClass.getContainingFile().getVirtualFile();
      if (jarNames != null && !jarNames.isEmpty()) {
        final JarFileSystem jarFileSystem = JarFileSystem.getInstance();
        if (virtualFile != null && virtualFile.getFileSystem() == jarFileSystem) {
          // Maps an entry inside a jar to the jar file itself, so names such as "lib.jar" are
          // compared rather than class file names.
          virtualFile = jarFileSystem.getVirtualFileForJar(virtualFile);
          if (virtualFile != null && jarNames.contains(virtualFile.getName())) {
            return true;
          }
        }
      }
      if (allEmpty(classNames, packageNames, jarNames)) {
        if (searchScope != null && virtualFile != null && searchScope.contains(virtualFile)) {
          return true;
        }
      }
      return false;
    };
  }

  /**
   * Null and empty collections both count as empty, and a call with no arguments returns true.
   */
  public static boolean allEmpty(@SuppressWarnings("unchecked") Collection<String>... c) {
    for (Collection<String> strings : c) {
      if (strings != null && !strings.isEmpty()) {
        return false;
      }
    }
    return true;
  }

  public EntityMappings createCustomMappings(Condition<PsiClass> condition) {
    // Returns a view of this model restricted to classes accepted by the condition, for example
    // one built by createUnitMappingsCondition.
    return new ScopedEntityMappingsImpl(this, condition);
  }

  @Override
  public PropertyMemberType getDeclaredAccess() {
    // Module-level mappings declare no default access type, so null is returned.
    return null;
  }

  @Override
  @NotNull
  public List<? extends PersistenceListener> getPersistentListeners() {
    //noinspection ConstantConditions
    return getEntityListeners();
  }

  @Override
  @NotNull
  public List<EntityImpl> getPersistentEntities() {
    //noinspection ConstantConditions
    return getEntities();
  }

  @Override
  @NotNull
  public List<MappedSuperclassImpl> getPersistentSuperclasses() {
    //noinspection ConstantConditions
    return getMappedSuperclasses();
  }

  @Override
  @NotNull
  public List<EmbeddableImpl> getPersistentEmbeddables() {
    //noinspection ConstantConditions
    return getEmbeddables();
  }

  /**
   * Default listener set for annotation mappings: it holds no listeners and reports the enclosing
   * mappings' module.
   */
  class MyEntityListenerSet extends CommonModelElement.ModuleBase implements EntityListenerSet, JamElement {
    @Override
    public List<? extends EntityListener> getEntityListeners() {
      return Collections.emptyList();
    }

    @Override
    @NotNull
    public Module getModule() {
      //noinspection ConstantConditions
      return EntityMappingsImpl.this.getModule();
    }
  }
}
