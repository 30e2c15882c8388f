/*
 * Supplies a JPA configuration for a module from an optional persistence descriptor and an
 * optional default provider name, without an explicit facet. Most queries pass this object to
 * JpaFacetUtil, which does the actual work. The annotation-based entity mappings root is kept in a
 * field: refreshModel creates or drops it, and the getters that return it call refreshModel first.
 * The nested ConfigFile turns the descriptor's URL into a virtual file and then a PSI file, and
 * keeps the PSI file in a soft cache. Data source ids, the naming strategy and the default ORM
 * descriptor are always null or empty here.
 */
package com.intellij.jpa.facet;

import com.intellij.jpa.JavaeePersistenceDescriptorsConstants;
import com.intellij.jpa.model.annotations.mapping.EntityMappingsImpl;
import com.intellij.jpa.model.common.persistence.mapping.EntityMappings;
import com.intellij.jpa.model.xml.persistence.Persistence;
import com.intellij.jpa.model.xml.persistence.PersistenceUnit;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.persistence.model.validators.ModelValidator;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.reference.SoftReference;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.descriptors.ConfigFileInfo;
import com.intellij.util.descriptors.ConfigFileMetaData;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class JpaImplicitFacetImpl extends UserDataHolderBase implements JpaModuleConfiguration {

  private final @NotNull Module myModule;
  /**
   * Null when the constructor received no descriptor info. Then getDescriptors is empty and
   * getPersistenceXmlInModule returns null.
   */
  private final @Nullable ConfigFile myPersistenceConfig;

  private final @Nullable String myProviderName;

  /**
   * Created by refreshModel while persistence units exist and reset to null when none remain.
   */
  private EntityMappingsImpl myAnnotationsPersistenceRoot;

  JpaImplicitFacetImpl(@NotNull Module module, @Nullable ConfigFileInfo persistenceXmlConfig, @Nullable String providerName) {
    myModule = module;
    // The wrapper resolves files through the module's project. Its equality depends on project and
    // info, and that equality feeds this class's equals and hashCode.
    myPersistenceConfig = persistenceXmlConfig != null ? new SimpleConfigFile(module.getProject(), persistenceXmlConfig) : null;
    myProviderName = providerName;
  }

  @Override
  public Icon getIcon() {
    return JpaFacetType.getInstance().getIcon();
  }

  @Override
  public @NotNull Module getModule() {
    return myModule;
  }

  @Override
  public ModificationTracker getModificationTracker() {
    // The tracker is fetched per project, not per module.
    return JpaImplicitFacetModificationTracker.getInstance(myModule.getProject());
  }

  @Override
  public List<ConfigFile> getDescriptors() {
    if (myPersistenceConfig != null) {
      return List.of(myPersistenceConfig);
    }
    return Collections.emptyList();
  }

  @Override
  public @NotNull List<PersistencePackage> getPersistenceUnits() {
    return JpaFacetUtil.getPersistenceUnits(this);
  }

  @Override
  public @NotNull List<XmlFile> getPersistenceXmls() {
    // The module's own descriptor goes first, then those from the module's libraries. Both add
    // calls skip null entries, so the result may be empty.
    final List<XmlFile> persistenceXmls = new SmartList<>();
    ContainerUtil.addIfNotNull(persistenceXmls, getPersistenceXmlInModule());
    ContainerUtil.addAllNotNull(persistenceXmls, JpaFacetUtil.getPersistenceXmlsInLibraries(getModule()));
    return persistenceXmls;
  }

  public @Nullable XmlFile getPersistenceXmlInModule() {
    final ConfigFile persistenceDescriptor = getMainDeploymentDescriptor();
    if (persistenceDescriptor != null) {
      final XmlFile xmlFile = persistenceDescriptor.getXmlFile();
      if (xmlFile != null) {
        return xmlFile;
      }
    }
    return null;
  }

  @Nullable
  private ConfigFile getMainDeploymentDescriptor() {
    return myPersistenceConfig;
  }

  @Override
  public @Nullable Persistence getMergedPersistenceRoot() {
    return JpaFacetUtil.getMergedPersistenceRoot(this);
  }

  @Override
  public List<PersistencePackage> getExplicitPersistenceUnits() {
    // Returns a new mutable list, which is empty when no merged persistence root is available.
    final List<PersistencePackage> packages = new ArrayList<>();
    final Persistence persistenceRoot = getMergedPersistenceRoot();
    if (persistenceRoot != null) {
      packages.addAll(persistenceRoot.getPersistenceUnits());
    }
    return packages;
  }

  @Override
  public @Nullable EntityMappings getAnnotationEntityMappings() {
    // Runs first so the returned root matches the current set of units. Without it, a root could
    // linger after the last unit disappears, or be missing after one appears.
    refreshModel();
    return myAnnotationsPersistenceRoot;
  }

  @Override
  public @NotNull PersistenceMappings getEntityMappings(@NotNull PersistencePackage unit) {
    refreshModel();
    return JpaFacetUtil.getEntityMappings(this, unit);
  }

  @Override
  public @Nullable EntityMappings getAnnotationEntityMappings(@NotNull PersistencePackage unit) {
    // This overload does not call refreshModel. It returns null until one of the refreshing
    // getters has created the root. The condition from JpaFacetImpl restricts the custom mappings
    // to those belonging to the given unit.
    return myAnnotationsPersistenceRoot != null ? myAnnotationsPersistenceRoot.createCustomMappings(JpaFacetImpl.getAnnoMappingsCondition(this, unit).getValue())
                                                : null;
  }

  @Override
  public ConfigFile getDefaultORMDescriptor() {
    return null;
  }

  /**
   * Delegates to JpaFacetUtil with this configuration.
   */
  public @NotNull List<? extends PersistenceMappings> getDefaultEntityMappings(@NotNull PersistencePackage unit) {
    return JpaFacetUtil.getDefaultEntityMappings(this, unit);
  }

  @Override
  public @NotNull Class<? extends PersistencePackage> getPersistenceUnitClass() {
    return PersistenceUnit.class;
  }

  /**
   * Only one mapping format is supported: ORM XML descriptors map to the XML EntityMappings model
   * class.
   */
  public @NotNull Map<ConfigFileMetaData, Class<? extends PersistenceMappings>> getSupportedDomMappingFormats() {
    return Collections.singletonMap(JavaeePersistenceDescriptorsConstants.ORM_XML_META_DATA,
                                    com.intellij.jpa.model.xml.persistence.mapping.EntityMappings.class);
  }

  @Override
  public String getDataSourceId(@NotNull PersistencePackagePointer unit) {
    return null;
  }

  @Override
  public String getDataSourceId(@NotNull PersistencePackage unit) {
    return null;
  }

  @Override
  public Collection<String> getDataSourceIds() {
    return List.of();
  }

  @Override
  public Language getQlLanguage() {
    // The first unit matching either provider decides, and Hibernate is checked before EclipseLink
    // for each unit. For example, units [EclipseLink unit, Hibernate unit] give EQL, while the
    // reversed order gives HQL. With no units, or no match, the result is JPQL.
    for (PersistencePackage pkg : getPersistenceUnits()) {
      if (JpaUtil.isHibernateProvider(this, pkg)) {
        return JpqlLanguage.HQL;
      }
      if (JpaUtil.isEclipseLinkProvider(this, pkg)) {
        return JpqlLanguage.EQL;
      }
    }
    return JpqlLanguage.JPQL;
  }

  @Override
  public @NotNull ModelValidator getModelValidator(@Nullable PersistencePackage persistencePackage) {
    return JpaFacetUtil.getModelValidator(this, persistencePackage);
  }

  @Override
  public Class<?> @NotNull [] getInspectionToolClasses() {
    return JpaFacetUtil.getInspectionClasses();
  }

  @Override
  public @NotNull PersistencePackageDefaults getPersistenceUnitDefaults(@NotNull PersistencePackage unit) {
    return JpaFacetUtil.getPersistencePackageDefaults(this, unit);
  }

  @Override
  public String getNamingStrategy(@NotNull PersistencePackage unit) {
    return null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    JpaImplicitFacetImpl facet = (JpaImplicitFacetImpl)o;
    // All three fields take part, matching hashCode. Objects.equals covers the nullable descriptor
    // and provider name.
    return myModule.equals(facet.myModule) &&
           Objects.equals(myPersistenceConfig, facet.myPersistenceConfig) &&
           Objects.equals(myProviderName, facet.myProviderName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myModule, myPersistenceConfig, myProviderName);
  }

  @Override
  public String getDefaultJPAProviderName() {
    return myProviderName;
  }

  private void refreshModel() {
    // The root is kept while any unit exists, and also in unit test mode even with no units.
    // Example: once the last unit is removed, the next call nulls the root, so
    // getAnnotationEntityMappings then returns null.
    final List<PersistencePackage> allPersistenceUnits = getPersistenceUnits();
    if (!allPersistenceUnits.isEmpty() || ApplicationManager.getApplication().isUnitTestMode()) {
      // An existing root is reused rather than rebuilt on each call.
      if (myAnnotationsPersistenceRoot == null) {
        myAnnotationsPersistenceRoot = new EntityMappingsImpl(getModule());
      }
    }
    else if (myAnnotationsPersistenceRoot != null) {
      myAnnotationsPersistenceRoot = null;
    }
  }

  private static class SimpleConfigFile implements ConfigFile {
    /**
     * Used with the stored file info: findFile uses the project's PsiManager.
     */
    private final Project myProject;
    private final ConfigFileInfo myInfo;
    /**
     * The field is volatile so a cache written by one thread is seen by others. The soft reference
     * lets the PSI file be reclaimed under memory pressure, after which it is looked up again.
     */
    private volatile Reference<PsiFile> myPsiFile;

    private SimpleConfigFile(@NotNull Project project, @NotNull ConfigFileInfo info) {
      myProject = project;
      myInfo = info;
    }

    public void dispose() {
    }

    @Override
    public String getUrl() {
      return myInfo.getUrl();
    }

    @Override
    public @Nullable VirtualFile getVirtualFile() {
      // Resolved by URL on every call, with no caching at this level.
      return VirtualFileManager.getInstance().findFileByUrl(getUrl());
    }

    @Override
    public @Nullable PsiFile getPsiFile() {
      // A cached file is returned only while it is still valid. A reclaimed or invalidated file
      // falls through to a fresh lookup.
      PsiFile psiFile = SoftReference.dereference(myPsiFile);
      if (psiFile != null && psiFile.isValid()) {
        return psiFile;
      }
      final VirtualFile virtualFile = getVirtualFile();
      if (virtualFile != null && virtualFile.isValid()) {
        psiFile = PsiManager.getInstance(myProject).findFile(virtualFile);
        // Even a null findFile result is wrapped and stored. The next call then dereferences null
        // and repeats the lookup.
        myPsiFile = new java.lang.ref.SoftReference<>(psiFile);
        return psiFile;
      }
      return null;
    }

    @Override
    public @Nullable XmlFile getXmlFile() {
      final PsiFile file = getPsiFile();
      // Returns null for a missing file or a file that is not XML, so callers only ever receive an
      // XML PSI file.
      return file instanceof XmlFile ? (XmlFile)file : null;
    }


    /**
     * Reports valid no matter whether the underlying file exists.
     */
    public boolean isValid() {
      return true;
    }

    /**
     * The count stays at zero, so it never signals that the descriptor changed.
     */
    public long getModificationCount() {
      return 0;
    }

    @Override
    public @NotNull ConfigFileMetaData getMetaData() {
      return myInfo.getMetaData();
    }

    @Override
    public @NotNull ConfigFileInfo getInfo() {
      return myInfo;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      SimpleConfigFile file = (SimpleConfigFile)o;
      // The cached PSI reference is left out, so two wrappers for the same project and info are
      // equal.
      return myProject.equals(file.myProject) &&
             myInfo.equals(file.myInfo);
    }

    @Override
    public int hashCode() {
      return Objects.hash(myProject, myInfo);
    }
  }

  @Override
  public String toString() {
    // The module name identifies the instance, since several modules can each have one.
    return "JpaImplicitFacetImpl (" + getModule().getName() + ")";
  }
}
