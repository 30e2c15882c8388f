/*
 * Implements the JPA facet of a module: it owns a container of persistence.xml and orm.xml
 * descriptors, reports any descriptor change to the facet manager, and reads persistence units and
 * entity mappings out of them. Per-unit settings such as naming strategy and data source id live
 * in string maps of the facet configuration keyed by unit name; UnitSettingMap keeps those keys in
 * step with the live units whenever the facet's modification count moves. Annotation-based
 * mappings come from one EntityMappingsImpl created lazily by refreshModel and narrowed per unit
 * by a PsiClass condition cached in the unit's user data.
 */
package com.intellij.jpa.facet;

import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.javaee.JavaeeUtil;
import com.intellij.jpa.JavaeePersistenceDescriptorsConstants;
import com.intellij.jpa.model.annotations.mapping.EntityMappingsImpl;
import com.intellij.jpa.model.common.persistence.mapping.EntityMappings;
import com.intellij.jpa.model.xml.persistence.Persistence;
import com.intellij.jpa.model.xml.persistence.PersistenceUnit;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.util.JpaCommonUtil;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.jpa.view.editor.PersistencePackageAsVirtualFileImpl;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.persistence.model.validators.ModelValidator;
import com.intellij.psi.PsiClass;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.descriptors.ConfigFileAdapter;
import com.intellij.util.descriptors.ConfigFileContainer;
import com.intellij.util.descriptors.ConfigFileFactory;
import com.intellij.util.descriptors.ConfigFileMetaData;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.GenericValueUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JpaFacetImpl extends JpaFacet {
  /**
   * Created and cleared only by refreshModel; it is null while the facet has no persistence units,
   * except in unit test mode.
   */
  private EntityMappingsImpl myAnnotationsPersistenceRoot;
  private final ConfigFileContainer myDescriptorsContainer;

  /**
   * Wraps the configuration's own naming-strategy map, so values written here are stored in the
   * facet configuration itself.
   */
  private final UnitSettingMap myUnitNamingStrategyMap;

  /**
   * Same pattern as the naming map, but a unit with no stored id falls back to the data source
   * whose name the unit declares.
   */
  private final UnitDataSourceMap myUnitDataSourceMap;

  public JpaFacetImpl(@NotNull FacetType<JpaFacet, JpaFacetConfiguration> facetType,
                      @NotNull Module module,
                      String name,
                      @NotNull JpaFacetConfiguration configuration,
                      Facet underlyingFacet) {
    super(facetType, module, name, configuration, underlyingFacet);

    myUnitDataSourceMap = new UnitDataSourceMap(configuration.getUnitToDataSourceMap(), this);
    myDescriptorsContainer =
      ConfigFileFactory.getInstance().createConfigFileContainer(getModule().getProject(), configuration.getDescriptorsConfiguration().getMetaDataProvider(),
                                                                configuration.getDescriptorsConfiguration());
    // Any change to a descriptor file is reported as a facet configuration change, so code
    // listening on the facet re-reads its model.
    myDescriptorsContainer.addListener(new ConfigFileAdapter() {
      protected void configChanged(final ConfigFile descriptor) {
        FacetManager.getInstance(getModule()).facetConfigurationChanged(JpaFacetImpl.this);
      }
    });
    myUnitNamingStrategyMap = new UnitSettingMap(configuration.getUnitToNamingStrategyMap(), this);
    // Makes the container a child disposable of the facet, so it is released together with the
    // facet.
    Disposer.register(this, myDescriptorsContainer);
  }

  public void initFacet() {
    JavaeeUtil.installDomAndJamListeners(this, myDescriptorsContainer);
  }

  @Nullable
  public ConfigFile getMainDeploymentDescriptor() {
    return myDescriptorsContainer.getConfigFile(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA);
  }

  @Override
  public ConfigFile getDefaultORMDescriptor() {
    return myDescriptorsContainer.getConfigFile(JavaeePersistenceDescriptorsConstants.ORM_XML_META_DATA);
  }

  public List<ConfigFile> getDescriptors() {
    return myDescriptorsContainer.getConfigFiles();
  }

  @Nullable
  public Persistence getPersistenceRoot() {
    // Resolves the module's own persistence.xml through the main deployment descriptor; library
    // copies are not considered here.
    final XmlFile optXmlFile = getPersistenceXmlInModule();
    if (optXmlFile != null) {
      // The DOM root is cached on the XmlFile and recomputed only when that file changes.
      return CachedValuesManager.getCachedValue(optXmlFile, () -> CachedValueProvider.Result
        .createSingleDependency(JamCommonUtil.getRootElement(optXmlFile, Persistence.class), optXmlFile));
    }
    return null;
  }

  @Nullable
  @Override
  public Persistence getMergedPersistenceRoot() {
    return JpaFacetUtil.getMergedPersistenceRoot(this);
  }

  @Nullable
  @Override
  public EntityMappings getAnnotationEntityMappings() {
    // Refresh first so the returned root matches the current set of units; without it a root could
    // outlive the last unit or be missing after the first one appears.
    refreshModel();
    return myAnnotationsPersistenceRoot;
  }

  @NotNull
  public List<PersistencePackage> getPersistenceUnits() {
    return JpaFacetUtil.getPersistenceUnits(this);
  }

  @NotNull
  public List<PersistencePackage> getExplicitPersistenceUnits() {
    // A fresh mutable list is built each call; it is empty when no merged persistence.xml exists.
    final List<PersistencePackage> result = new ArrayList<>();
    final Persistence persistence = getMergedPersistenceRoot();
    if ( persistence != null) {
      result.addAll(persistence.getPersistenceUnits());
    }
    return result;
  }

  public String getNamingStrategy(@NotNull final PersistencePackage unit) {
    return myUnitNamingStrategyMap.getSettingValue(unit);
  }

  public void setNamingStrategy(@NotNull final PersistencePackage unit, final String namingStrategy) {
    myUnitNamingStrategyMap.setSettingValue(unit, namingStrategy);
    // Notify after storing so listeners see the new value.
    FacetManager.getInstance(getModule()).facetConfigurationChanged(this);
  }

  @NotNull
  public PersistenceMappings getEntityMappings(@NotNull final PersistencePackage unit) {
    refreshModel();
    return JpaFacetUtil.getEntityMappings(this, unit);
  }

  @Nullable
  @Override
  public EntityMappings getAnnotationEntityMappings(@NotNull PersistencePackage unit) {
    // Unlike the overload without arguments this does not call refreshModel, so it reflects the
    // root left by the last refresh.
    return myAnnotationsPersistenceRoot != null ? myAnnotationsPersistenceRoot.createCustomMappings(getAnnoMappingsCondition(this, unit).getValue()) : null;
  }

  /**
   * User-data key under which each unit keeps its cached class condition.
   */
  private final static Key<CachedValue<Condition<PsiClass>>> ANNO_MAPPINGS_CONDITION = Key.create("ANNO_MAPPINGS_CONDITION");

  @NotNull
  public static CachedValue<Condition<PsiClass>> getAnnoMappingsCondition(
    final PersistenceFacet persistenceFacet,
    final PersistencePackage unit
  ) {
    // The cached value is created once per unit object and stored on the unit itself; its content
    // is recomputed after any PSI modification, because the result is tied to the global
    // modification count.
    CachedValue<Condition<PsiClass>> value = unit.getUserData(ANNO_MAPPINGS_CONDITION);
    if ( value == null ) {
      unit.putUserData(
        ANNO_MAPPINGS_CONDITION,
        value =
          CachedValuesManager.getManager(persistenceFacet.getModule().getProject()).createCachedValue(
            () -> {
              // XML-backed units use the persistence.xml rules; any other PersistencePackage uses
              // the model-helper lists.
              final Condition<PsiClass> condition =
                unit instanceof PersistenceUnit
                ? createAnnoMappingsCondition((PersistenceUnit) unit, persistenceFacet.getModule())
                : createAnnoMappingsConditionDefault(unit);
              return new CachedValueProvider.Result(condition, PsiModificationTracker.MODIFICATION_COUNT);
            },
            false
          )
      );
    }
    return value;
  }

  private static Condition<PsiClass> createAnnoMappingsConditionDefault(final PersistencePackage unit) {
    // Class names, packages and jar files are gathered into sets, so duplicates collapse.
    final Collection<String> explicitClasses = GenericValueUtil.getClassStringCollection(unit.getModelHelper().getClasses(), new HashSet<>());
    final Collection<String> packages = GenericValueUtil.getStringCollection(unit.getModelHelper().getPackages(), new HashSet<>());
    final Collection<String> jarFiles = GenericValueUtil.getStringCollection(unit.getModelHelper().getJarFiles(), new HashSet<>());

    // With nothing listed, exclude-unlisted-classes decides between accepting no class and
    // accepting every class; Boolean.TRUE.equals treats a missing value as false.
    if ( EntityMappingsImpl.allEmpty(explicitClasses, packages, jarFiles) ) {
      if ( Boolean.TRUE.equals(unit.getModelHelper().getExcludeUnlistedClasses().getValue()) ) {
        return Conditions.alwaysFalse();
      }
      return Conditions.alwaysTrue();
    }

    // Otherwise a class matches by the listed classes, jars or packages, with no search scope.
    return EntityMappingsImpl.createUnitMappingsCondition(null, explicitClasses, jarFiles, packages);
  }

  /**
   * Builds the class filter for a unit from persistence.xml: exclude-unlisted-classes limits it to
   * listed classes and jars, a unit without a module is limited to the ORM class search scope of
   * its file, and any other unit accepts every class.
   */
  private static Condition<PsiClass> createAnnoMappingsCondition(final PersistenceUnit unit, final Module module) {
    Collection<String> explicitClasses = null;
    Collection<String> jarFiles = null;

    final boolean excludeUnlistedClasses = JpaUtil.isExcludeUnlistedClasses(unit);
    final Condition<PsiClass> condition;
    if (excludeUnlistedClasses || unit.getModule() == null) {
      if (excludeUnlistedClasses) {
        // Lists are read only when unlisted classes are excluded; in the other case they stay null
        // and only the scope filters.
        explicitClasses = GenericValueUtil.getClassStringCollection(unit.getClasses(), new HashSet<>());
        jarFiles = GenericValueUtil.getStringCollection(unit.getJarFiles(), new HashSet<>());
        // keep only the file name of each listed jar
        for (String jarFile : new ArrayList<>(jarFiles)) {
          jarFiles.remove(jarFile);
          jarFiles.add(jarFile.substring(jarFile.lastIndexOf('/') + 1));
        }
      }

      // The search scope is passed only when unlisted classes are not excluded; with exclusion the
      // explicit lists alone decide.
      condition = EntityMappingsImpl.createUnitMappingsCondition(
        excludeUnlistedClasses ? null
                               : JpaCommonUtil.getORMClassesSearchScope(module.getProject(), module, unit.getXmlTag().getContainingFile()),
        explicitClasses,
        jarFiles,
        null
      );
    }
    else {
      condition = Conditions.alwaysTrue();
    }
    return condition;
  }

  public ConfigFileContainer getDescriptorsContainer() {
    return myDescriptorsContainer;
  }

  @NotNull
  public List<com.intellij.jpa.model.xml.persistence.mapping.EntityMappings> getDefaultEntityMappings(@NotNull final PersistencePackage unit) {
    return JpaFacetUtil.getDefaultEntityMappings(this, unit);
  }

  @NotNull
  @Override
  public Class<PersistenceUnit> getPersistenceUnitClass() {
    return PersistenceUnit.class;
  }

  @NotNull
  public Map<ConfigFileMetaData, Class<? extends PersistenceMappings>> getSupportedDomMappingFormats() {
    // Only orm.xml is mapped to a DOM mapping class.
    return Collections.<ConfigFileMetaData, Class<? extends PersistenceMappings>>singletonMap(JavaeePersistenceDescriptorsConstants.ORM_XML_META_DATA,
                                                                                              com.intellij.jpa.model.xml.persistence.mapping.EntityMappings.class);
  }

  public String getDataSourceId(@NotNull final PersistencePackagePointer unit) {
    // Looks the value up by the pointer's element name directly, without caching a unit-to-name
    // entry.
    return myUnitDataSourceMap.getSettingValue(unit.getElementName());
  }

  public String getDataSourceId(@NotNull final PersistencePackage unit) {
    return myUnitDataSourceMap.getDataSourceID(unit);
  }

  public void setDataSourceId(@NotNull PersistencePackage unit, String dataSourceID) {
    myUnitDataSourceMap.setDataSourceID(unit, dataSourceID);
    FacetManager.getInstance(getModule()).facetConfigurationChanged(this);
  }

  @Override
  public Collection<String> getDataSourceIds() {
    return myUnitDataSourceMap.getAllValues();
  }

  @Override
  public Language getQlLanguage() {
    // Hibernate is checked before EclipseLink, so a facet matching both gets HQL; JPQL is the
    // fallback.
    return JpaUtil.isHibernateProvider(this)
           ? JpqlLanguage.HQL
           : JpaUtil.isEclipseLinkProvider(this)
             ? JpqlLanguage.EQL
             : JpqlLanguage.JPQL;
  }

  @NotNull
  @Override
  public ModelValidator getModelValidator(@Nullable final PersistencePackage unit) {
    return JpaFacetUtil.getModelValidator(this, unit);
  }

  @Override
  public Class<?> @NotNull [] getInspectionToolClasses() {
    return JpaFacetUtil.getInspectionClasses();
  }

  @NotNull
  @Override
  public PersistencePackageDefaults getPersistenceUnitDefaults(@NotNull final PersistencePackage unit) {
    return JpaFacetUtil.getPersistencePackageDefaults(this, unit);
  }

  /**
   * Keeps one EntityMappingsImpl for as long as units exist, reusing the same instance across
   * calls instead of rebuilding it, and drops it as soon as no unit is found.
   */
  private void refreshModel() {
    final List<PersistencePackage> persistenceUnits = getPersistenceUnits();
    if (!persistenceUnits.isEmpty() || ApplicationManager.getApplication().isUnitTestMode()) {
      if (myAnnotationsPersistenceRoot == null) {
        myAnnotationsPersistenceRoot = new EntityMappingsImpl(getModule());
      }
    }
    else if (myAnnotationsPersistenceRoot != null) {
      myAnnotationsPersistenceRoot = null;
    }
  }

  @NotNull
  public List<XmlFile> getPersistenceXmls() {
    // The module's persistence.xml, when present, comes first, followed by those found in
    // libraries; nulls are skipped.
    final List<XmlFile> list = new SmartList<>();
    ContainerUtil.addIfNotNull(list, getPersistenceXmlInModule());
    ContainerUtil.addAllNotNull(list, JpaFacetUtil.getPersistenceXmlsInLibraries(getModule()));
    return list;
  }

  @Nullable
  public XmlFile getPersistenceXmlInModule() {
    final ConfigFile file = getMainDeploymentDescriptor();
    if (file != null) {
      final XmlFile xmlFile = file.getXmlFile();
      if (xmlFile != null) {
        return xmlFile;
      }
    }
    return null;
  }

  /**
   * Maps persistence units to string settings by unit name, over a map owned by the facet
   * configuration, and carries values across unit objects that are replaced but keep their name.
   */
  public static class UnitSettingMap {
    private final Map<String, String> myConfigurationMap;
    private final PersistenceFacet myFacet;
    /**
     * Remembers the name each unit object was stored under, so entries of units that became
     * invalid can be found and removed.
     */
    private final Map<PersistencePackage, String> myUnitNameMapping = new ConcurrentHashMap<>();
    /**
     * Starts at -1 so the first access syncs the maps, as long as the tracker's count differs from
     * -1.
     */
    private volatile long myModCount = -1;

    public UnitSettingMap(Map<String, String> configurationMap, PersistenceFacet facet) {
      myConfigurationMap = configurationMap;
      myFacet = facet;
    }

    @Nullable
    public String getSettingValue(@NotNull final PersistencePackage unit) {
      refreshPersistenceUnits();
      return myConfigurationMap.get(getAndCacheName(unit));
    }

    @Nullable
    public String getSettingValue(@NotNull final String unitName) {
      refreshPersistenceUnits();
      return myConfigurationMap.get(unitName);
    }

    @Nullable
    public Collection<String> getAllValues() {
      refreshPersistenceUnits();
      // Returns the live values view of the configuration map, not a copy.
      return myConfigurationMap.values();
    }

    /**
     * Synchronized with refreshImpl so a write cannot interleave with a resync; a unit whose name
     * is empty is ignored and its value is dropped.
     */
    public synchronized void setSettingValue(@NotNull final PersistencePackage unit, @Nullable final String value) {
      final String unitName = getAndCacheName(unit);
      if (StringUtil.isNotEmpty(unitName)) {
        myConfigurationMap.put(unitName, value);
      }
    }

    private void refreshPersistenceUnits() {
      // Cheap check on the volatile count without the lock; the full resync runs only when the
      // facet's modification count changed.
      if (myModCount != myFacet.getModificationTracker().getModificationCount()) {
        refreshImpl();
      }
    }

    private synchronized void refreshImpl() {
      // The count is recorded before syncing, so calls arriving meanwhile do not start another
      // resync for the same count.
      myModCount = myFacet.getModificationTracker().getModificationCount();

      final List<PersistencePackage> keysToRemove = new ArrayList<>();
      final List<String> valuesToRemove = new ArrayList<>();
      // Collects units that are no longer valid together with the names they were stored under;
      // removal is deferred until after the loop over the live units.
      for (final PersistencePackage unit : myUnitNameMapping.keySet()) {
        if (!unit.isValid()) {
          keysToRemove.add(unit);
          ContainerUtil.addIfNotNull(valuesToRemove, myUnitNameMapping.get(unit));
        }
      }

      for (final PersistencePackage unit : myFacet.getPersistenceUnits()) {
        final String currentName = myUnitNameMapping.get(unit);
        final String unitName = getAndCacheName(unit);

        // A value already stored under the cached name is kept in preference to the default.
        final String oldValue = StringUtil.isEmpty(currentName) ? null : myConfigurationMap.get(currentName);

        if (StringUtil.isNotEmpty(unitName)) {
          if (currentName != null && !unitName.equals(currentName)) {
            myConfigurationMap.remove(currentName);
          }
          // A name still used by a live unit is rescued from deletion. Example: after reparsing,
          // the invalid old object had "pu1" and a new valid object is named "pu1"; "pu1" leaves
          // valuesToRemove and getValueInner finds the stored value under "pu1", so the setting
          // survives.
          valuesToRemove.remove(unitName);
          // chooseNotNull keeps an existing non-null value, even an empty one; otherwise the
          // stored value or the default from getValueInner is written, which may be null.
          myConfigurationMap.put(unitName, ObjectUtils.chooseNotNull(oldValue, getValueInner(unit)));
        }
      }

      // Stale unit objects are dropped from the cache, and configuration entries are removed only
      // for names no live unit still holds.
      myUnitNameMapping.keySet().removeAll(keysToRemove);
      myConfigurationMap.keySet().removeAll(valuesToRemove);
    }

    @NotNull
    private String getAndCacheName(@NotNull final PersistencePackage unit) {
      String unitName = myUnitNameMapping.get(unit);
      if (unitName == null) {
        unitName = PersistencePackageAsVirtualFileImpl.getElementName(unit);
        if (StringUtil.isNotEmpty(unitName)) {
          myUnitNameMapping.put(unit, unitName);
        }
      }

      return unitName;
    }

    @Nullable
    private String getValueInner(@NotNull final PersistencePackage unit) {
      // An empty or missing stored value falls through to the subclass default; for example, a
      // unit "pu1" with nothing stored gets the data source id looked up from its declared data
      // source name.
      String oldValue = myConfigurationMap.get(getAndCacheName(unit));
      if (StringUtil.isEmpty(oldValue)) {
        oldValue = getDefaultSettingValue(unit);
      }
      return oldValue;
    }

    @Nullable
    protected String getDefaultSettingValue(@NotNull final PersistencePackage unit) {
      // The base map has no default; subclasses override this.
      return null;
    }
  }

  /**
   * Data-source-id variant whose default comes from the data sources known to the project.
   */
  public static class UnitDataSourceMap extends UnitSettingMap {
    public UnitDataSourceMap(Map<String, String> configurationMap, PersistenceFacet facet) {
      super(configurationMap, facet);
    }

    public String getDataSourceID(@NotNull final PersistencePackage unit) {
      return getSettingValue(unit);
    }

    public void setDataSourceID(@NotNull final PersistencePackage unit, final String dataSourceID) {
      setSettingValue(unit, dataSourceID);
    }

    @Nullable
    @Override
    protected String getDefaultSettingValue(@NotNull PersistencePackage unit) {
      final GenericValue<String> nameValue = unit.getModelHelper().getDataSourceName();
      // No declared data source name means no default id.
      final String dataSourceName = nameValue != null ? nameValue.getValue() : null;
      if ( dataSourceName == null ) return null;
      final DbPsiFacade facade = DbPsiFacade.getInstance(unit.getPsiManager().getProject());
      // Picks the unique id of the first project data source whose name equals the declared name;
      // if several share the name the first wins, and if none matches the result is null.
      return JBIterable.from(facade.getDataSources())
        .filter(dataSource -> dataSourceName.equals(dataSource.getName()))
        .map(DbDataSource::getUniqueId)
        .first();
    }
  }

}
