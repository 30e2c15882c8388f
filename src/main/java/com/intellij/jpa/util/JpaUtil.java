/*
 * Static helpers that connect the JPA facet configuration, the persistence.xml and ORM DOM models,
 * annotation-based persistence roles and the PSI. They answer questions such as which JPA version
 * or provider applies, which classes and mapping files a persistence unit lists, and what Java
 * type a persistent attribute has. Most lookups start from a module or facet, reach its
 * persistence root and units, and then resolve providers through the JpaImplementationProvider
 * extension point, falling back to facet defaults. Query helpers follow a query's text element to
 * the QL injected there to read its parameter declarations. Facet and entity-listener lists are
 * cached through CachedValuesManager and dropped when modification trackers change, and the
 * listener lookups return nothing while indexes are unavailable.
 */
package com.intellij.jpa.util;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.database.psi.DbColumn;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.facet.FacetManager;
import com.intellij.facet.frameworks.LibrariesDownloadAssistant;
import com.intellij.facet.ui.libraries.LibraryInfo;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.ide.util.PackageUtil;
import com.intellij.jam.JamAttributeElement;
import com.intellij.jam.JamClassAttributeElement;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.java.library.JavaLibraryModificationTracker;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.javaee.JavaeeVersion;
import com.intellij.javaee.constants.JpaAnnotationConstants;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.jpa.JpaImplementationProvider;
import com.intellij.jpa.JpaVersion;
import com.intellij.jpa.ORMReferencesUtil;
import com.intellij.jpa.facet.JpaConfigurationModel;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.jpa.facet.JpaModuleConfiguration;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.model.annotations.mapping.EntityListenerImpl;
import com.intellij.jpa.model.annotations.mapping.PersistentObjectImpl;
import com.intellij.jpa.model.common.persistence.JpaConstants;
import com.intellij.jpa.model.common.persistence.mapping.AttributeType;
import com.intellij.jpa.model.common.persistence.mapping.CascadeType;
import com.intellij.jpa.model.common.persistence.mapping.CascadeTypeMode;
import com.intellij.jpa.model.xml.impl.converters.ClassConverterBase;
import com.intellij.jpa.model.xml.persistence.Persistence;
import com.intellij.jpa.model.xml.persistence.PersistenceUnit;
import com.intellij.jpa.model.xml.persistence.Property;
import com.intellij.jpa.model.xml.persistence.mapping.AccessType;
import com.intellij.jpa.model.xml.persistence.mapping.InheritanceType;
import com.intellij.jpa.orm.OrmResolveConverters;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.lang.Language;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.jvm.JvmElement;
import com.intellij.lang.jvm.JvmMethod;
import com.intellij.lang.jvm.source.JvmDeclarationSearch;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.ex.FileChooserKeys;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ex.ProjectRootManagerEx;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.PersistenceDataKeys;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.persistence.model.PersistenceQueryParam;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.model.PersistentCollectionAttribute;
import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.manipulators.UserResponse;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.JavaContainerType;
import com.intellij.persistence.util.JavaTypeInfo;
import com.intellij.persistence.util.JdbcTypesUtil;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.JvmPsiConversionHelper;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiLiteral;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiNameHelper;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.PsiTypes;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.impl.source.resolve.reference.PsiReferenceUtil;
import com.intellij.psi.impl.source.resolve.reference.impl.PsiMultiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.search.searches.AnnotatedMembersSearch;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.TypeConversionUtil;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.uast.UastModificationTracker;
import com.intellij.ui.EditorTextField;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.Function;
import com.intellij.util.FunctionUtil;
import com.intellij.util.Processor;
import com.intellij.util.ReflectionUtil;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.descriptors.ConfigFileContainer;
import com.intellij.util.descriptors.ConfigFileFactory;
import com.intellij.util.descriptors.ConfigFileMetaData;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomService;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.GenericValueUtil;
import com.intellij.util.xml.ModelMergerUtil;
import com.intellij.util.xml.ReadOnlyGenericValue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.JTextArea;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UParameter;
import org.jetbrains.uast.UastUtils;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public final class JpaUtil {

  /**
   * Package prefixes that isProviderWithName compares with the start of a provider's class name,
   * so any provider class under one of these packages counts as that implementation.
   */
  @NonNls public static final String HIBERNATE_PREFIX = "org.hibernate.";
  @NonNls public static final String ECLIPSE_PREFIX = "org.eclipse.persistence.";
  @NonNls public static final String OPENJPA_PREFIX = "org.apache.openjpa.";
  @NonNls public static final String TOPLINK_PREFIX = "oracle.toplink.";

  /**
   * Maven coordinates checked by hasHibernateJar; the first uses the newer group id and the second
   * the older one, and a library under either counts.
   */
  public static final String HIBERNATE_CORE_MAVEN_6 = "org.hibernate.orm:hibernate-core";
  public static final String HIBERNATE_CORE_MAVEN = "org.hibernate:hibernate-core";

  private JpaUtil() {
  }

  /**
   * Reads the version from the root tag of the facet's persistence descriptor first, and only when
   * that gives no answer falls back to probing the module's libraries.
   */
  @NotNull
  public static JpaVersion getJpaVersion(JpaFacet facet) {
    final Persistence root = facet.getPersistenceRoot();
    if (root != null) {
      final XmlFile xmlFile = DomService.getInstance().getContainingFile(root);
      final XmlDocument document = xmlFile.getDocument();
      if (document != null) {
        final XmlTag tag = document.getRootTag();
        // The root tag's namespace picks the family: in the first legacy namespace only version
        // "2.0" yields 2.0 and any other value, including a missing attribute, yields 1.0; in the
        // second only "2.1" is recognised; the Jakarta namespace always yields 3.0.
        if (tag != null && tag.isValid()) {
          String namespace = tag.getNamespace();
          if ("http://java.sun.com/xml/ns/persistence".equals(namespace)) {
            final String versionValue = tag.getAttributeValue("version");
            if ("2.0".equals(versionValue)) {
              return JpaVersion.JPA_2_0;
            }
            return JpaVersion.JPA_1_0;
          }
          if ("http://xmlns.jcp.org/xml/ns/persistence".equals(namespace)) {
            final String version = tag.getAttributeValue("version");
            // A descriptor in this namespace with any version other than 2.1 is not decided here
            // and falls through to the library checks below.
            if ("2.1".equals(version)) {
              return JpaVersion.JPA_2_1;
            }
          }
          else if ("https://jakarta.ee/xml/ns/persistence".equals(namespace)) {
            return JpaVersion.JPA_3_0;
          }
        }
      }
    }
    // Library fallback, tried newest first: the jakarta ElementCollection annotation class means
    // 3.0, the javax one means 2.0, otherwise 1.0. Example: no descriptor and only javax
    // persistence jars on the classpath gives JPA_2_0.
    if (isJpa30(facet.getModule())) {
      return JpaVersion.JPA_3_0;
    }
    return areJpa20ClassesAvailable(facet.getModule()) ? JpaVersion.JPA_2_0 : JpaVersion.JPA_1_0;
  }

  /**
   * The jakarta ElementCollection annotation is the marker class; areJpa20ClassesAvailable checks
   * the javax name of the same annotation.
   */
  public static boolean isJpa30(@Nullable Module module) {
    return JavaLibraryUtil.hasLibraryClass(module, JpaAnnotationConstants.ELEMENT_COLLECTION_ANNO.jakarta());
  }

  public static boolean areJpa20ClassesAvailable(@NotNull Module module) {
    return JavaLibraryUtil.hasLibraryClass(module, JpaAnnotationConstants.ELEMENT_COLLECTION_ANNO.javax());
  }

  /**
   * Loads the download descriptors for the version from a bundled resource found through the
   * JavaeeVersion class; if the resource is absent an empty array is returned rather than null.
   */
  public static LibraryInfo[] getJpaLibraryInfos(JpaVersion version) {
    URL resource = JavaeeVersion.class.getResource("/resources/versions/jpa.xml");
    if (resource == null) return LibraryInfo.EMPTY_ARRAY;
    return LibrariesDownloadAssistant.getLibraryInfos(resource, version.getValue());
  }

  /**
   * Finds the first persistence role of aClass whose model object is an instance of cls. Listener
   * roles contribute their entity listener only when cls is a listener type; otherwise the role's
   * persistent object is tried when cls is a persistent-object type, so a cls of neither kind
   * always gives null.
   */
  @Nullable
  public static <T> PersistenceClassRole getFirstPersistenceRoleWithClass(PsiClass aClass, final Class<T> cls) {
    final boolean isPersistentObject = ReflectionUtil.isAssignable(PersistentObject.class, cls);
    final boolean isPersistentListener = ReflectionUtil.isAssignable(PersistenceListener.class, cls);

    return ContainerUtil.find(PersistenceCommonUtil.getPersistenceRoles(aClass), role -> {

      PersistentObject persistentObject = null;
      PersistenceListener persistenceListener = null;

      if (role.getType() == PersistenceClassRoleEnum.ENTITY_LISTENER && isPersistentListener) {
        persistenceListener = role.getEntityListener();
      }
      else if (isPersistentObject) {
        persistentObject = role.getPersistentObject();
      }

      Object o = persistentObject != null ? persistentObject : persistenceListener;

      if (o != null) {
        // The test is on the runtime class of the found object, so an object whose class is a
        // subclass of cls also matches.
        return ReflectionUtil.isAssignable(cls, o.getClass());
      }
      return false;
    });
  }

  /**
   * Keeps, in role order, the persistent objects of aClass whose own runtime class is assignable
   * to cls; roles without a persistent object or of another kind are dropped, so the list may be
   * empty.
   */
  public static <T extends PersistentObject> List<T> getPersistentObjectsOfClass(PsiClass aClass, final Class<T> cls) {
    return ContainerUtil.mapNotNull(
      PersistenceCommonUtil.getPersistenceRoles(aClass),
      (Function<PersistenceClassRole, T>)role -> {
        final PersistentObject persistentObject = role.getPersistentObject();
        return (persistentObject != null && ReflectionUtil.isAssignable(cls, persistentObject.getClass()))
               ? cls.cast(persistentObject)
               : null;
      });
  }

  /**
   * Unlike getPersistentObjectsOfClass, this asks ModelMergerUtil for an implementation of cls
   * inside each role's object instead of testing the object's class, and returns the first role
   * that yields one.
   */
  @Nullable
  public static <T extends PersistentObject> T getFirstPersistentObjectOfClass(PsiClass aClass, final Class<T> cls) {
    for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(aClass)) {

      final PersistentObject persistentObject = role.getPersistentObject();
      final T object = ModelMergerUtil.getImplementation(persistentObject, cls);
      if (object != null) {
        return object;
      }
    }
    return null;
  }

  @Nullable
  public static JpaModuleConfiguration getJpaFacet(@Nullable final Module module) {
    return module == null ? null : JpaConfigurationModel.getConfiguration(module);
  }

  /**
   * Resolves an attribute's Java type in three tiers: the property type of its PSI member when one
   * exists, otherwise the caller's default provider, otherwise, for single basic attributes only,
   * a guess from the database column it maps to. Returns null when none succeeds.
   */
  @Nullable
  public static PsiType findType(PersistentAttribute attribute, Function<? super PersistentAttribute, ? extends PsiType> defaultTypeProvider) {
    final PsiMember member = attribute.getPsiMember();
    if (member != null) {
      return PropertyUtilBase.getPropertyType(member);
    }
    final PsiType type = defaultTypeProvider.fun(attribute);
    if (type != null) return type;

    final AttributeType attributeType = getAttributeType(attribute);
    if (attributeType.accepts(PersistentAttributeType.AttributeComponent.SINGLE, PersistentAttributeType.ComponentType.BASIC)) {

      final PsiManager psiManager = attribute.getPsiManager();
      final List<? extends GenericValue<String>> mappedColumns = attribute.getAttributeModelHelper().getMappedColumns();
      // The column guess needs exactly one mapped column given as a GenericDomValue, since the
      // column resolver below takes that type; annotation-based or multi-column mappings end with
      // null.
      if (mappedColumns.size() == 1 && mappedColumns.get(0) instanceof GenericDomValue) {
        final GenericDomValue<String> columnValue = (GenericDomValue<String>)mappedColumns.get(0);
        String columnName = columnValue.getStringValue();
        if (!StringUtil.isEmpty(columnName)) {

          // Column candidates come from the resolver for this DOM value and are matched to the
          // written name with findIgnoreCase; the chosen column's type is then mapped through its
          // database dialect to a Java class name.
          final Collection<DbColumn> columns = OrmResolveConverters.ColumnResolverImpl.getColumnVariants(columnValue, FunctionUtil.id());
          final DbColumn column = ORMReferencesUtil.findIgnoreCase(columns, columnName, ORMReferencesUtil.COLUMN_MAPPER);
          final String javaType = column == null ? null : JdbcTypesUtil
            .getJavaType(column, true, DbImplUtilCore.getDatabaseDialect(column), null);
          if (javaType != null) {
            final JavaPsiFacade facade = JavaPsiFacade.getInstance(psiManager.getProject());
            // The Java class name is looked up across the whole project and library scope; a name
            // with no class found yields null rather than an unresolved type.
            PsiClass aClass = facade.findClass(javaType, ProjectScope.getAllScope(psiManager.getProject()));
            if (aClass != null) {
              return facade.getElementFactory().createType(aClass);
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Reads the raw class value of obj and delegates to the two-argument form.
   */
  @Nullable
  public static String getQualifiedName(final PersistentObject obj) {
    if (obj == null) return null;
    final String className = obj.getClazz().getStringValue();
    return getQualifiedName(obj, className);
  }

  /**
   * A value containing a dot is taken as already qualified and returned unchanged, e.g.
   * com.shop.Order. Otherwise, for an object inside an XML mappings element, the short name such
   * as Order is passed with the package declared on that element to
   * ClassConverterBase.getQualifiedClassName. Objects outside a mappings element get the raw value
   * back, which may be null.
   */
  @Nullable
  public static String getQualifiedName(final PersistentObject obj, String clsValue) {
    if (obj == null) return null;
    if (clsValue != null && clsValue.indexOf('.') > -1) return clsValue;
    final DomElement elem = ModelMergerUtil.getImplementation(obj, DomElement.class);

    if (elem != null) {
      PersistenceMappings mappings = DomUtil.getParentOfType(elem, PersistenceMappings.class, true);
      if (mappings != null) {
        final String pckg = mappings.getPackage().getStringValue();
        return ClassConverterBase.getQualifiedClassName(clsValue, pckg);
      }
    }

    return clsValue;
  }

  /**
   * Returns the units of the merged persistence root of the module's JPA configuration, or an
   * empty list when the module is null, has no configuration or no merged root.
   */
  @NotNull
  public static List<PersistenceUnit> getPersistenceUnits(@Nullable final Module module) {
    final JpaModuleConfiguration jpaFacet = getJpaFacet(module);
    final Persistence root = jpaFacet == null ? null : jpaFacet.getMergedPersistenceRoot();
    return root == null ? Collections.emptyList() : root.getPersistenceUnits();
  }

  /**
   * Copies every persistent object of the mappings into a new mutable list, so callers may modify
   * it without touching the query result.
   */
  public static List<PersistentObject> getPersistentObjects(PersistenceMappings mappings) {
    return new ArrayList<>(PersistenceCommonUtil.queryPersistentObjects(mappings).findAll());
  }

  /**
   * How a mapping source gets listed depends on its file: a plain XML mapping file is added once
   * as a mapping-file entry of the unit, while annotation-based mappings are listed class by
   * class, and only when the unit excludes unlisted classes; otherwise nothing is added.
   */
  public static void ensureMappingsIncluded(PersistenceUnit persistenceUnit, PersistenceMappings entityMappings) {

    final PsiFile containingFile = entityMappings.getContainingFile();
    if (JamCommonUtil.isPlainXmlFile(containingFile)) {
      if (!GenericValueUtil.containsValue(persistenceUnit.getMappingFiles(), containingFile)) {
        persistenceUnit.addMappingFile().setValue(containingFile);
      }
    }
    else if (isExcludeUnlistedClasses(persistenceUnit)) {
      for (PersistentObject persistentObject : PersistenceCommonUtil.queryPersistentObjects(entityMappings).asIterable()) {
        ensureClassIncluded(persistenceUnit, persistentObject, null);
      }
    }
  }

  /**
   * An absent XML element means false. For a present element a null string value counts as true,
   * otherwise Boolean.parseBoolean decides, so "true" and "TRUE" give true while "false", "no" or
   * "1" give false.
   */
  public static boolean isExcludeUnlistedClasses(@NotNull PersistenceUnit unit) {
    final GenericDomValue<Boolean> value = unit.getExcludeUnlistedClasses();
    if (!DomUtil.hasXml(value)) return false;

    final String s = value.getStringValue();
    return s == null || Boolean.parseBoolean(s);
  }

  /**
   * Adds an entry to the unit for a persistent object or a bare class; at least one must be given.
   * An object defined in a plain XML mapping file is covered by listing that file instead of its
   * class, and nothing is added when the file or class is already present.
   */
  public static void ensureClassIncluded(PersistenceUnit persistenceUnit, @Nullable PersistentObject persistentObject,
                                         @Nullable PsiClass psiClass) {
    assert persistentObject != null || psiClass != null;

    PsiFile containingFile = persistentObject == null ? null : persistentObject.getContainingFile();
    if (JamCommonUtil.isPlainXmlFile(containingFile)) {
      if (!GenericValueUtil.containsValue(persistenceUnit.getMappingFiles(), containingFile)) {
        persistenceUnit.addMappingFile().setValue(containingFile);
      }
      return;
    }

    // Without an explicit class the object's resolved class value is used; it can still be null
    // when the written class name does not resolve.
    if (psiClass == null) {
      psiClass = persistentObject.getClazz().getValue();
    }
    final String value = persistentObject == null ? null : persistentObject.getClazz().getStringValue();
    // The duplicate check compares the listed class strings with the qualified name of the
    // resolved class, or with the raw written value when nothing resolved, e.g. an unresolved
    // value com.x.Missing is matched as text.
    if (GenericValueUtil.containsString(persistenceUnit.getClasses(), psiClass == null ? value : psiClass.getQualifiedName())) {
      return;
    }
    // A resolved class is set as a PsiClass value; an unresolved one keeps its raw text so the
    // entry still names the class.
    final GenericDomValue<PsiClass> genericValue = persistenceUnit.addClass();
    if (psiClass == null) {
      genericValue.setStringValue(value);
    }
    else {
      genericValue.setValue(psiClass);
    }
  }

  /**
   * True when the type is a class type whose resolved class has at least one persistence role of
   * the requested kind, e.g. ENTITY; primitive, array or unresolved types are looked up with a
   * null class.
   */
  public static boolean isPersistentObject(PsiType type, PersistenceClassRoleEnum objectType) {

    final PsiClass psiClass = type instanceof PsiClassType ? ((PsiClassType)type).resolve() : null;

    for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(psiClass)) {
      if (role.getType() == objectType) return true;
    }
    return false;
  }

  /**
   * Decides whether a type can be mapped as a basic attribute, checking in order: primitives and
   * their wrappers, a fixed list of standard library types, arrays of types Datatypes knows, Blob
   * and Clob only when idField is set, any class inheriting Serializable, and finally any
   * interface when idField is set. A null type is never basic.
   */
  public static boolean isBasicPersistentAttributeType(PsiType type, boolean idField) {
    if (type == null) {
      return false;
    }

    if (TypeConversionUtil.isPrimitiveAndNotNullOrWrapper(type)) return true;

    final String canonicalText = type.getCanonicalText();
    if (ArrayUtilRt.find(new String[] {
        "java.math.BigInteger",
        "java.math.BigDecimal",
        "java.util.Calendar",
        "java.sql.Date",
        "java.sql.Time",
        "java.sql.Timestamp",
        "java.io.Serializable",
        "java.lang.Object",
      }, canonicalText) != -1) {
      return true;
    }

    // The array check strips the trailing brackets and asks Datatypes about the element type, e.g.
    // java.lang.String[] is checked as java.lang.String; a two-dimensional array loses only its
    // last pair.
    if (canonicalText.endsWith("[]") && Datatypes.BasicDatatype.isKnownType(canonicalText.substring(0, canonicalText.length() - 2))) {
      return true;
    }

    if (idField && ("java.sql.Blob".equals(canonicalText) || "java.sql.Clob".equals(canonicalText))) {
      return true;
    }

    final PsiClass psiClass = type instanceof PsiClassType ? ((PsiClassType)type).resolve() : null;
    if (psiClass != null) {
      // Serializable is resolved in the full scope of the class's project; if it cannot be found
      // the inheritance test is skipped. The true flag makes the test include indirect supertypes.
      final PsiClass serializable =
        JavaPsiFacade.getInstance(psiClass.getProject()).findClass("java.io.Serializable", ProjectScope.getAllScope(psiClass.getProject()));
      if (serializable != null && psiClass.isInheritor(serializable, true)) {
        return true;
      }

      if (psiClass.isInterface() && idField) {
        return true;
      }
    }
    return false;
  }

  /**
   * Non-identifiers are rejected by the name helper, and the word class is rejected explicitly as
   * well.
   */
  public static boolean isAttributeName(final PsiNameHelper nameHelper, final String name) {
    if (!nameHelper.isIdentifier(name)) return false;
    return !"class".equals(name);

  }

  /**
   * Builds parameter views for a query: finds the PSI holding the query text, reads the parameter
   * declarations of the QL injected there, and wraps each name with its declaration. Returns an
   * empty list if the text element or its declarations cannot be found.
   */
  @NotNull
  public static List<? extends PersistenceQueryParam> getQueryParams(final PersistenceQuery query) {
    final PsiElement element = getQueryElement(query);
    if (element == null) {
      return Collections.emptyList();
    }
    final Map<String, PsiElement> paramNames = getQueryParamsMap(element);
    if (paramNames == null || paramNames.isEmpty()) {
      return Collections.emptyList();
    }
    final ArrayList<PersistenceQueryParam> res = new ArrayList<>();
    for (final String name : paramNames.keySet()) {
      final PsiElement declaration = paramNames.get(name);
      // Each view is read-only and not backed by XML; its type is always the null value, and it
      // stays valid only while both the query text element and the parameter's declaration are
      // valid.
      res.add(new PersistenceQueryParam() {
        @Override
        public GenericValue<String> getName() {
          return ReadOnlyGenericValue.getInstance(name);
        }

        @Override
        public GenericValue<PsiType> getType() {
          return AnnotationGenericValue.nullInstance();
        }

        @Override
        public boolean isValid() {
          return element.isValid() && declaration.isValid();
        }

        @Override
        public XmlTag getXmlTag() {
          return null;
        }

        @Override
        public PsiManager getPsiManager() {
          return query.getPsiManager();
        }

        @Nullable
        @Override
        public Module getModule() {
          return query.getModule();
        }

        // The identifying element is the query text, not the parameter's own declaration.
        @Override
        public PsiElement getIdentifyingPsiElement() {
          return element;
        }

        @Nullable
        @Override
        public PsiFile getContainingFile() {
          return query.getContainingFile();
        }
      });
    }
    return res;
  }

  /**
   * Locates the PSI that carries the query string. For an annotation attribute a literal is
   * returned directly, and a reference is followed to a variable whose initializer must itself be
   * a literal, e.g. a String constant initialised with a literal; concatenations and other
   * expressions give null. For an XML value the DOM value element is returned.
   */
  @Nullable
  public static PsiElement getQueryElement(final PersistenceQuery query) {
    GenericValue<String> queryElement = query == null ? null : query.getQuery();
    if (queryElement instanceof JamAttributeElement) {
      final JamAttributeElement jamElem = (JamAttributeElement)queryElement;
      final PsiAnnotationMemberValue elem = jamElem.getPsiElement();
      if (elem instanceof PsiReferenceExpression) {
        final PsiElement resolve = ((PsiReferenceExpression)elem).resolve();
        final PsiExpression expression = resolve instanceof PsiVariable ? ((PsiVariable)resolve).getInitializer() : null;
        return expression instanceof PsiLiteralExpression ? expression : null;
      }
      return elem instanceof PsiLiteral ? elem : null;
    }
    else if (queryElement instanceof GenericDomValue) {
      return DomUtil.getValueElement((GenericDomValue<?>)queryElement);
    }
    return null;
  }

  /**
   * Returns the parameter declarations of the QL injected into elem, or null when elem hosts no
   * injection or the first injected file is not a QL file. For an XML tag the host is its last
   * text element that is not blank, or its first one when all are blank; a tag without text
   * elements has no host.
   */
  @Nullable
  public static Map<String, PsiElement> getQueryParamsMap(final PsiElement elem) {
    PsiLanguageInjectionHost host = null;
    if (elem instanceof PsiLanguageInjectionHost) {
      host = (PsiLanguageInjectionHost)elem;
    } else if (elem instanceof XmlTag) {
      XmlText[] texts = ((XmlTag)elem).getValue().getTextElements();
      XmlText text = texts.length > 0 ? texts[0] : null;
      for (XmlText t : texts) {
        if (!t.getText().trim().isEmpty()) {
          text = t;
        }
      }
      host = (PsiLanguageInjectionHost)text;
    }
    if (host != null) {
      // Only the first injected fragment is consulted; further injections in the same host are
      // ignored.
      final List<Pair<PsiElement, TextRange>> pairs = InjectedLanguageManager.getInstance(host.getProject()).getInjectedPsiFiles(host);
      if (pairs != null && !pairs.isEmpty()) {
        final PsiElement first = pairs.get(0).getFirst();
        if (first instanceof QlFile) {
          return ((QlFile)first).getParameterDeclarations();
        }
      }
    }
    return null;
  }

  /**
   * Expands the cascade settings into the set of modes they enable and maps each to its display
   * name; equal display names collapse, and the returned set is unmodifiable.
   */
  @Unmodifiable
  public static Collection<String> getCascadeTypes(final CascadeType cascadeType) {
    return ContainerUtil.map2Set(CascadeTypeMode.addCascadeTypes(cascadeType, EnumSet.noneOf(CascadeTypeMode.class)),
                                             CascadeTypeMode::getDisplayName);
  }

  /**
   * Walks references depth-first, handing each one assignable to cls to the processor and
   * descending into the members of multi-references; a processor returning false stops the whole
   * walk, outer levels included, and makes the result false.
   */
  public static <T extends PsiReference> boolean processReferencesOfType(PsiReference[] references, Class<T> cls, Processor<? super T> processor) {
    for (PsiReference reference : references) {
      // A multi-reference that is itself assignable to cls is processed as a whole and not
      // descended into.
      if (ReflectionUtil.isAssignable(cls, reference.getClass())) {
        if (!processor.process(cls.cast(reference))) {
          return false;
        }
      }
      else if (reference instanceof PsiMultiReference) {
        if (!processReferencesOfType(((PsiMultiReference)reference).getReferences(), cls, processor)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Returns the first match in array order, leaving the search inside each reference to
   * PsiReferenceUtil; null when none matches.
   */
  @Nullable
  public static<T extends PsiReference> T findReferenceOfType(PsiReference[] references, Class<T> cls) {
    for (PsiReference reference : references) {
      T typeReference = PsiReferenceUtil.findReferenceOfClass(reference, cls);
      if (typeReference != null) {
        return typeReference;
      }
    }
    return null;
  }
  
  /**
   * Builds a QL editor over an in-memory file created from text, with the persistence model stored
   * on the file under PERSISTENCE_MODEL_KEY. Returns the field together with the file so the
   * caller can read the parsed query.
   */
  public static Pair<EditorTextField, QlFile> createQlEditor(final Project project, String text, final boolean oneLine, final Language language, QlModel model,
                                                             @Nullable final Processor<? super EditorEx> editorProcessor) {

    // The language argument, not the file name, decides how the text is parsed.
    QlFile file = (QlFile)PsiFileFactory.getInstance(project).createFileFromText("a.ql", language, text);
    file.putUserData(QlFile.PERSISTENCE_MODEL_KEY, model);
    final EditorTextField editorTextField = new EditorTextField(PsiDocumentManager.getInstance(project).getDocument(file), project,
                                                                file.getFileType(), false, oneLine) {
      
      @Override
      @NotNull
      protected EditorEx createEditor(){
        final EditorEx editor = super.createEditor();
        editor.setVerticalScrollbarVisible(true);
        // The preferred size is taken from a text area of 10 rows by 50 columns, so the editor's
        // initial size follows the font metrics rather than a fixed pixel count.
        JTextArea sizeTemplate = new JTextArea(10, 50);
        editor.getComponent().setPreferredSize(sizeTemplate.getPreferredSize());
        // Multi-line editors get the cut, copy and paste context menu; the optional processor runs
        // last, so it can change any of these settings.
        if (!oneLine) {
          editor.setContextMenuGroupId(IdeActions.GROUP_CUT_COPY_PASTE);
        }
        if (editorProcessor != null) {
          editorProcessor.process(editor);
        }
        return editor;
      }

      // Publishes this field's own editor under NAVIGATE_IN_EDITOR in the data snapshot, in
      // addition to what the parent provides.
      @Override
      public void uiDataSnapshot(@NotNull DataSink sink) {
        super.uiDataSnapshot(sink);
        sink.set(OpenFileDescriptor.NAVIGATE_IN_EDITOR, getEditor());
      }
    };
    editorTextField.setFontInheritedFromLAF(false);
    return Pair.create(editorTextField, file);
  }

  /**
   * Single-choice variant that hides files already registered in configFiles from the dialog and
   * uses the default version's template for new files.
   */
  @Nullable
  public static VirtualFile chooseXmlFile(final Module module,
                                          final ConfigFileMetaData metadata,
                                          final Class<?> rootElementClass,
                                          @Nls final String title,
                                          final List<ConfigFile> configFiles) {
    final Set<VirtualFile> files = new HashSet<>();
    for (ConfigFile descriptor : configFiles) {
      ContainerUtil.addIfNotNull(files, descriptor.getVirtualFile());
    }

    return chooseXmlFile(module, metadata.getDefaultVersion().getTemplateName(), rootElementClass, title, files);
  }

  /**
   * Returns the first chosen file, or null when nothing was picked or source roots are not
   * configured.
   */
  @Nullable
  public static VirtualFile chooseXmlFile(final Module module,
                                          final String templateName,
                                          final Class<?> rootElementClass,
                                          @Nls final String title,
                                          final Collection<VirtualFile> files) {
    final VirtualFile[] virtualFiles = chooseXmlFiles(module, templateName, rootElementClass, title, files, false);
    return ArrayUtil.getFirstElement(virtualFiles);
  }

  /**
   * Shows an XML chooser limited to the source roots of the module's dependencies. A file is
   * offered only if it is not excluded from the project, not among the already known files, and
   * parses to a root element of rootElementClass. Files created from the dialog start with the
   * text of the J2EE template.
   */
  public static VirtualFile @NotNull [] chooseXmlFiles(final Module module,
                                                       final String templateName,
                                                       final Class<?> rootElementClass,
                                                       @Nls final String title,
                                                       final Collection<VirtualFile> files,
                                                       boolean chooseMultiple) {
    // Without configured source roots no dialog is shown and an empty array comes back.
    if (!PackageUtil.checkSourceRootsConfigured(module)) {
      return VirtualFile.EMPTY_ARRAY;
    }

    final ProjectFileIndex fileIndex = ProjectRootManagerEx.getInstanceEx(module.getProject()).getFileIndex();

    final FileChooserDescriptor descriptor = new FileChooserDescriptor(true, false, false, false, false, chooseMultiple)
      .withExtensionFilter(XmlFileType.INSTANCE)
      .withFileFilter(file -> {
        // Index and PSI access need a read action, so the filter wraps both lookups in blocking
        // read actions.
        if (ReadAction.computeBlocking(() -> fileIndex.isExcluded(file))) {
          return false;
        }
        if (files.contains(file)) {
          return false;
        }
        PsiFile psiFile = ReadAction.computeBlocking(() -> PsiManager.getInstance(module.getProject()).findFile(file));
        return JamCommonUtil.getRootElement(psiFile, rootElementClass) != null;
      });

    // Roots are gathered from every module that getDependencies puts into the set, each
    // contributing all its source roots.
    final HashSet<Module> modules = new HashSet<>();
    ModuleUtilCore.getDependencies(module, modules);

    descriptor.setRoots(ContainerUtil.concat(ContainerUtil.map(modules, dependency -> Arrays.asList(ModuleRootManager.getInstance(dependency).getSourceRoots()))));

    descriptor.withTreeRootVisible(true);
    descriptor.putUserData(LangDataKeys.MODULE_CONTEXT, module);
    descriptor.setTitle(title);
    descriptor.putUserData(FileChooserKeys.NEW_FILE_TYPE, XmlFileType.INSTANCE);

    final FileTemplate template = FileTemplateManager.getInstance(module.getProject()).getJ2eeTemplate(templateName);
    descriptor.putUserData(FileChooserKeys.NEW_FILE_TEMPLATE_TEXT, template.getText());

    return FileChooser.chooseFiles(descriptor, module.getProject(), null);
  }

  /**
   * Returns the root DOM element of the module's configuration file for metadata, asking the user
   * to pick a file when forceChoose is set or none is configured; a picked file is registered in
   * the container's configuration. A configured file whose virtual file is missing is created from
   * its URL with the default version inside a write action. Null when the module is null or
   * disposed, nothing is chosen, or the file lacks a root of the requested class.
   */
  @Nullable
  public static <T> T getOrChooseElement(final Module module,
                                      final ConfigFileContainer configFileContainer,
                                      final ConfigFileMetaData metadata,
                                      final Class<T> rootElementClass,
                                      @Nls final String dialogTitle,
                                      final boolean forceChoose) {
    if (module == null || module.isDisposed()) {
      return null;
    }

    ConfigFile readableFile = configFileContainer.getConfigFile(metadata);
    VirtualFile virtualFile;
    if (forceChoose || readableFile == null) {
      virtualFile = chooseXmlFile(module, metadata, rootElementClass, dialogTitle, configFileContainer.getConfigFiles());
      if (virtualFile != null) {
        configFileContainer.getConfiguration().addConfigFile(metadata, virtualFile.getUrl());
      }
    }
    else {
      virtualFile = readableFile.getVirtualFile() != null ? readableFile.getVirtualFile() :
                    WriteAction.compute(() -> ConfigFileFactory.getInstance()
                                              .createFile(module.getProject(), readableFile.getUrl(), metadata.getDefaultVersion(), false));
    }

    if (virtualFile == null) return null;
    PsiFile psiFile = PsiManager.getInstance(module.getProject()).findFile(virtualFile);
    return JamCommonUtil.getRootElement(psiFile, rootElementClass);
  }

  public static AttributeType getAttributeType(PersistentAttribute domAttr) {
    return AttributeType.getAttributeType(domAttr);
  }

  /**
   * Maps the XML inheritance value to the model enum one to one; null maps to null through the
   * switch's null case instead of throwing.
   */
  @Nullable
  public static PersistenceInheritanceType getPersistenceInheritanceType(InheritanceType type) {
    return switch (type) {
      case null -> null;
      case JOINED -> PersistenceInheritanceType.JOINED;
      case SINGLE_TABLE -> PersistenceInheritanceType.SINGLE_TABLE;
      case TABLE_PER_CLASS -> PersistenceInheritanceType.TABLE_PER_CLASS;
    };
  }

  /**
   * Returns the value of the first property whose key equals either the current or the deprecated
   * name. The order of keys from stringPropertyNames is unspecified, so when both names are
   * present either value may be returned. A null deprecatedName matches nothing.
   */
  @Nullable
  public static String findPersistenceUnitProperty(@NotNull PersistencePackage unit,
                                                   @NotNull String propertyName,
                                                   @Nullable String deprecatedName) {
    Properties properties = unit.getModelHelper().getPersistenceUnitProperties();
    for (String key : properties.stringPropertyNames()) {
      if (Objects.equals(propertyName, key) || Objects.equals(deprecatedName, key)) {
        return properties.getProperty(key);
      }
    }
    return null;
  }

  /**
   * Updates the property found under either name, or adds one under the current name. An existing
   * property keeps the name it already has, e.g. one written under the deprecated name stays under
   * it with the new value. A null value undefines the property element.
   */
  public static Property setPersistenceUnitProperty(@NotNull PersistenceUnit unit,
                                                    @NotNull String propertyName,
                                                    @Nullable String deprecatedName,
                                                    String value) {
    Property existingProperty = null;
    for (Property p : unit.getProperties().getProperties()) {
      String name = p.getName().getValue();
      if (Comparing.strEqual(propertyName, name) || Comparing.strEqual(deprecatedName, name)) {
        existingProperty = p;
        break;
      }
    }
    Property property = existingProperty == null ? unit.getProperties().addProperty() : existingProperty;
    if (existingProperty == null) {
      property.getName().setStringValue(propertyName);
    }
    if (value == null) {
      property.undefine();
    }
    else {
      property.getValue().setStringValue(value);
    }
    return property;
  }

  /**
   * True as soon as any unit of the facet's own persistence root resolves to a Hibernate provider;
   * a facet without a root gives false.
   */
  public static boolean isHibernateProvider(@NotNull JpaFacet jpaFacet) {
    Persistence persistenceRoot = jpaFacet.getPersistenceRoot();
    if (persistenceRoot != null) {
      for (PersistenceUnit unit : persistenceRoot.getPersistenceUnits()) {
        if (isHibernateProvider(jpaFacet, unit)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Treats Hibernate as the provider when the module has no JPA facet but a Hibernate jar, when
   * any unit resolves to a Hibernate provider, or when no unit resolves to any provider. Examples:
   * a facet without a persistence root gives true, units resolving only to EclipseLink give false,
   * and a null module gives false.
   */
  public static boolean isHibernateJpaProviderOrNotSpecified(Module module) {
    if (module == null) return false;
    FacetManager facetManager = FacetManager.getInstance(module);
    JpaFacet persistenceFacet = facetManager.getFacetByType(JpaFacet.getJpaFacetType().getId());
    if (persistenceFacet == null) return hasHibernateJar(module);
    Persistence persistenceRoot = persistenceFacet.getPersistenceRoot();
    boolean allUnitsWithoutProvider = true;
    if (persistenceRoot != null) {
      for (PersistenceUnit unit : persistenceRoot.getPersistenceUnits()) {
        JpaImplementationProvider jpaProvider = findJpaProvider(persistenceFacet, unit, true);
        if (jpaProvider != null) allUnitsWithoutProvider = false;
        // The Hibernate match returns at once, so later units are not examined.
        if (isHibernate(jpaProvider, persistenceFacet.getModule())) return true;
      }
    }
    return allUnitsWithoutProvider;
  }

  public static boolean isHibernateProvider(@Nullable PersistenceFacet persistenceFacet,
                                            @Nullable PersistencePackage persistencePackage) {
    return isHibernate(findJpaProvider(persistenceFacet, persistencePackage, true),
                       persistenceFacet == null ? null : persistenceFacet.getModule());
  }

  /**
   * A facet whose QL language is HQL counts as Hibernate regardless of the unit's provider.
   */
  public static boolean isHibernateProvider(@NotNull PersistenceClassRole classRole) {
    return classRole.getFacet().getQlLanguage() == JpqlLanguage.HQL
           || isHibernateProvider(classRole.getFacet(), classRole.getPersistenceUnit());
  }

  /**
   * Same scan as isHibernateProvider for a JpaFacet, testing each unit for EclipseLink instead.
   */
  public static boolean isEclipseLinkProvider(@NotNull JpaFacet jpaFacet) {
    Persistence persistenceRoot = jpaFacet.getPersistenceRoot();
    if (persistenceRoot != null) {
      for (PersistenceUnit unit : persistenceRoot.getPersistenceUnits()) {
        if (isEclipseLinkProvider(jpaFacet, unit)) {
          return true;
        }
      }
    }
    return false;
  }

  public static boolean isEclipseLinkProvider(@Nullable PersistenceFacet persistenceFacet,
                                              @Nullable PersistencePackage persistencePackage) {
    return isEclipseLink(findJpaProvider(persistenceFacet, persistencePackage, true),
                         persistenceFacet == null ? null : persistenceFacet.getModule());
  }

  /**
   * Each of these checks is a prefix test of the provider class name, resolved for the module,
   * against one of the prefix constants.
   */
  public static boolean isEclipseLink(@Nullable JpaImplementationProvider jpaProvider, @Nullable Module module) {
    return isProviderWithName(jpaProvider, module, ECLIPSE_PREFIX);
  }

  public static boolean isOpenJpa(@Nullable JpaImplementationProvider jpaProvider, @Nullable Module module) {
    return isProviderWithName(jpaProvider, module, OPENJPA_PREFIX);
  }

  public static boolean isTopLink(@Nullable JpaImplementationProvider jpaProvider, @Nullable Module module) {
    return isProviderWithName(jpaProvider, module, TOPLINK_PREFIX);
  }

  public static boolean isHibernate(@Nullable JpaImplementationProvider jpaProvider, @Nullable Module providerModule) {
    return isProviderWithName(jpaProvider, providerModule, HIBERNATE_PREFIX);
  }

  /**
   * A null provider, or one reporting no class name for the module, never matches.
   */
  private static boolean isProviderWithName(@Nullable JpaImplementationProvider provider,
                                            @Nullable Module module,
                                            @NotNull  String namePrefix) {
    String providerClassName = provider != null ? provider.getProviderClassName(module) : null;
    return providerClassName != null && providerClassName.startsWith(namePrefix);
  }

  /**
   * Resolves a unit's provider in priority order: the provider class named in the unit, then, if
   * checkConfiguredPackages is set, the first extension reporting itself configured for the unit,
   * then facet defaults. When the facet is a JpaModuleConfiguration its default is returned even
   * if null; otherwise the defaults of JPA facets that declare this unit are tried in turn. A null
   * unit gives null.
   */
  @Nullable
  public static JpaImplementationProvider findJpaProvider(@Nullable PersistenceFacet persistenceFacet,
                                                          PersistencePackage persistencePackage,
                                                          boolean checkConfiguredPackages) {
    if (persistencePackage == null) return null;
    List<JpaImplementationProvider> providers = JpaImplementationProvider.EP_NAME.getExtensionList();

    final String providerName = persistencePackage.getModelHelper().getPersistenceProviderName();

    if (providerName != null) {
      for (JpaImplementationProvider provider : providers) {
        // Provider class names are resolved in the facet's module when a facet is given, else in
        // the unit's own module.
        Module module = persistenceFacet != null ? persistenceFacet.getModule() : persistencePackage.getModule();
        if (providerName.equals(provider.getProviderClassName(module))) {
          return provider;
        }
      }
    }

    if (checkConfiguredPackages) {
      for (JpaImplementationProvider provider : providers) {
        if (provider.isConfiguredFor(persistencePackage)) {
          return provider;
        }
      }
    }
    if (persistenceFacet instanceof JpaModuleConfiguration) {
      return findProviderByName(((JpaModuleConfiguration)persistenceFacet).getDefaultJPAProviderName());
    }
    for (JpaFacet facet : getExplicitPersistenceFacets(persistencePackage)) {
      JpaImplementationProvider provider = findProviderByName(facet.getConfiguration().getDefaultJPAProviderName());
      if (provider != null) {
        return provider;
      }
    }
    return null;
  }

  /**
   * Keeps the JPA facets of the unit's module, or of the whole project when the unit has no
   * module, that list this unit among their explicit units.
   */
  @Unmodifiable
  private static List<JpaFacet> getExplicitPersistenceFacets(@NotNull PersistencePackage unit) {
    return ContainerUtil.filter(getExplicitJpaFacets(unit), f -> hasPersistenceUnit(unit, f));
  }

  private static List<JpaFacet> getExplicitJpaFacets(@NotNull PersistencePackage unit) {
    final Module module = unit.getModule();
    return module != null ? getExplicitJpaFacets(module)
                          : getExplicitJpaFacets(unit.getPsiManager().getProject());
  }

  private static List<JpaFacet> getExplicitJpaFacets(@NotNull Module module) {
    final FacetManager facetManager = FacetManager.getInstance(module);
    return Arrays.stream(facetManager.getAllFacets()).filter(JpaFacet.class::isInstance).map(JpaFacet.class::cast).toList();
  }

  /**
   * The project-wide facet list is cached on the project and recomputed when the persistence
   * modification trackers change.
   */
  private static List<JpaFacet> getExplicitJpaFacets(@NotNull Project project) {
    return CachedValuesManager.getManager(project).getCachedValue(project, () -> {
      final List<JpaFacet> list = new ArrayList<>();
      for (Module module : ModuleManager.getInstance(project).getModules()) {
        list.addAll(getExplicitJpaFacets(module));
      }
      return CachedValueProvider.Result
        .create(list, PersistenceCommonUtil.getPersistenceModificationTrackerDependencies(project));
    });
  }

  /**
   * True when the facet lists a unit matching the given one; a null entry in the facet's list also
   * counts as a match.
   */
  private static boolean hasPersistenceUnit(@NotNull PersistencePackage persistencePackage, JpaFacet persistenceFacet) {
    for (PersistencePackage unit : persistenceFacet.getExplicitPersistenceUnits()) {
      if (unit == null || equalPersistenceUnits(unit, persistencePackage)) return true;
    }
    return false;
  }

  /**
   * Units match if equal, or if their identifying elements lead, through navigation and
   * CompletionUtil's original-element mapping, to the same element.
   */
  private static boolean equalPersistenceUnits(@NotNull PersistencePackage a, @NotNull PersistencePackage b) {
    if (a.equals(b)) return true;
    final PsiElement elementA = getOriginalElement(a);
    return elementA != null && elementA.equals(getOriginalElement(b));
  }

  /**
   * A missing identifying or navigation element yields null, which equalPersistenceUnits never
   * treats as a match.
   */
  private static PsiElement getOriginalElement(@NotNull PersistencePackage unit) {
    final PsiElement element = unit.getIdentifyingPsiElement();
    if (element == null) return null;
    final PsiElement navigationElement = element.getNavigationElement();
    if (navigationElement == null) return null;
    return CompletionUtil.getOriginalElement(navigationElement);
  }

  /**
   * Compares the provider's display name, not its class name, with the given name; an empty or
   * null name gives null without scanning.
   */
  @Nullable
  public static JpaImplementationProvider findProviderByName(String name) {
    if (StringUtil.isEmpty(name)) {
      return null;
    }
    for (JpaImplementationProvider provider : JpaImplementationProvider.EP_NAME.getExtensionList()) {
      if (Objects.equals(provider.getProviderName(), name)) {
        return provider;
      }
    }
    return null;
  }

  /**
   * Falls back to the default type derived from the attribute's kind when the attribute has no PSI
   * type.
   */
  public static PsiType getAttributeTypeOrDefault(final PersistentAttribute attributeBase) {
    PsiType psiType = attributeBase.getPsiType();
    return psiType != null ? psiType : AttributeType.getAttributeType(attributeBase).getDefaultPsiType(attributeBase);
  }

  /**
   * An attribute without a PSI member has no declared type to refine, so null is returned.
   */
  @Nullable
  public static JavaTypeInfo getSubstitutedTypeInfo(PersistentAttribute attribute, PersistenceModelBrowser browser, Boolean forceExcludeMapKey) {
    final PsiMember domMember = attribute.getPsiMember();
    if (domMember == null) {
      return null;
    } else {
      return getSubstitutedTypeInfo(attribute, browser, domMember.getProject(), PropertyUtilBase.getPropertyType(domMember), forceExcludeMapKey);
    }
  }

  /**
   * Refines the declared type of an attribute with mapping data: the target entity of a
   * relationship or the component type of an element collection goes into parameter 0, and a map
   * key class or key attribute type into parameter 1. forceExcludeMapKey has three states: FALSE
   * skips all map-key handling, TRUE returns null for a non-map type, and null handles keys
   * without that early return.
   */
  @Nullable
  public static JavaTypeInfo getSubstitutedTypeInfo(PersistentAttribute attributeBase,
                                                    PersistenceModelBrowser browser,
                                                    @NotNull Project project,
                                                    @Nullable PsiType originalType,
                                                    Boolean forceExcludeMapKey) {
    final PsiElementFactory elementFactory = JavaPsiFacade.getElementFactory(project);
    JavaTypeInfo originalTypeInfo = PersistenceCommonUtil.getTypeInfo(originalType);
    PsiType mapKeyType = null;
    if (!Boolean.FALSE.equals(forceExcludeMapKey)) {
      if (originalTypeInfo.containerType == JavaContainerType.MAP) {
        final GenericValue<PsiClass> keyClass = attributeBase.getAttributeModelHelper().getMapKeyClass();
        final PsiClass keyClassValue = keyClass.getValue();
        // An explicit key class is used only if it resolves to a real class, not to a type
        // parameter.
        if (keyClassValue != null && !(keyClassValue instanceof PsiTypeParameter)) {
          mapKeyType = elementFactory.createType(keyClassValue);
        }
      } else if (Boolean.TRUE.equals(forceExcludeMapKey)) {
        return null;
      }
    }
    PsiType containedType = null;
    if (attributeBase instanceof PersistentRelationshipAttribute) {
      PersistentRelationshipAttribute relationshipAttribute = (PersistentRelationshipAttribute)attributeBase;
      GenericValue<PsiClass> targetEntityClassValue = relationshipAttribute.getTargetEntityClass();
      PsiClass targetEntityClass = targetEntityClassValue.getValue();
      if (targetEntityClass != null) {
        containedType = elementFactory.createType(targetEntityClass);
        // The target's entity object is looked up so that a missing map key can default to that
        // entity's primary key class.
        PersistentObject targetPersistentObject =
          browser.queryPersistentObjects(targetEntityClass, PersistenceClassRoleEnum.ENTITY).findFirst();

        if (!Boolean.FALSE.equals(forceExcludeMapKey) && originalTypeInfo.containerType == JavaContainerType.MAP) {
          GenericValue<PersistentAttribute> mapKeyValue = relationshipAttribute.getAttributeModelHelper().getMapKey();
          PersistentAttribute attribute = mapKeyValue.getValue();
          PsiType pkType = attribute != null ? attribute.getPsiType() : null;
          // The primary-key default applies only when the map key names no attribute, the target
          // is an entity, and the key comes from an annotation whose key attribute is absent while
          // the annotation itself exists.
          if (
            attribute == null &&
            targetPersistentObject instanceof PersistentEntityBase &&
            mapKeyValue instanceof JamAttributeElement &&
            ((JamAttributeElement<?>)mapKeyValue).getPsiElement() == null &&
            ((JamAttributeElement<?>)mapKeyValue).getParentAnnotationElement().getPsiElement() != null
          ) {
            pkType = PersistenceCommonUtil.getPrimaryKeyClass((PersistentEntityBase)targetPersistentObject, browser);
          }
          if (pkType != null) {
            mapKeyType = pkType;
          }
        }
      }
    } else if (attributeBase instanceof PersistentCollectionAttribute) {
      PersistentCollectionAttribute collectionAttribute = (PersistentCollectionAttribute)attributeBase;
      GenericValue<PsiType> containedTypeValue = collectionAttribute.getComponentType();
      containedType = containedTypeValue.getValue();
    }
    // The parameter array of the existing info is written in place. Example: a relationship with
    // key class Long and target Order gets parameter 1 set to Long and parameter 0 to Order; if
    // the declared type is not a collection or map with parameters, a new info holding only the
    // contained type replaces it, dropping the key.
    if (mapKeyType != null || containedType != null) {
      if (mapKeyType != null) {
        if (originalTypeInfo.parameters.length > 1) {
          originalTypeInfo.parameters[1] = mapKeyType;
        }
      }
      if (containedType != null) {
        if (JavaContainerType.isCollectionOrMap(originalTypeInfo.containerType) && originalTypeInfo.parameters.length > 0) {
          originalTypeInfo.parameters[0] = containedType;
        }
        else {
          originalTypeInfo = new JavaTypeInfo(originalTypeInfo.containerType, containedType);
        }
      }
    }
    return originalTypeInfo;
  }

  /**
   * Wraps a DOM value of any type as a String-typed one through a dynamic proxy: setValue with one
   * argument writes the raw string, getValue with no arguments reads it, and every other call is
   * forwarded, e.g. setValue("42") over an Integer value stores the text 42. The supplier is
   * called on each invocation, and the proxy implements GenericAttributeValue only if the value
   * supplied at creation was one.
   */
  @NotNull
  public static GenericDomValue<String> toGenericStringValue(@NotNull final Class<?> caller,
                                                             @NotNull final Supplier<? extends GenericDomValue<?>> valueWrapper) {
    Class<? extends GenericDomValue> cls = valueWrapper.get() instanceof GenericAttributeValue ? GenericAttributeValue.class
                                                                                               : GenericDomValue.class;
    final GenericDomValue proxy =
      (GenericDomValue)ReflectionUtil.proxy(caller.getClassLoader(), cls, new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
          GenericDomValue<?> target = valueWrapper.get();
          // Reflection passes a null argument array for no-argument methods, which is how getValue
          // is recognised here.
          if (args != null && args.length == 1 && "setValue".equals(method.getName())) {
            target.setStringValue((String)args[0]);
            return null;
          }
          if (args == null && "getValue".equals(method.getName())) {
            return target.getStringValue();
          }
          // Forwarded calls go through Method.invoke, so exceptions thrown by the target arrive
          // wrapped in InvocationTargetException.
          return method.invoke(target, args);
        }}
      );
    return proxy;
  }

  /**
   * Collects the methods that the JVM declaration search reports for the element, converted to
   * PSI; other declarations are skipped and a null element gives an empty list.
   */
  public static Collection<PsiMember> getAccessingMethodsFor(final PsiElement field) {
    List<PsiMember> members = new SmartList<>();

    if (field == null) return members;
    final JvmPsiConversionHelper helper = JvmPsiConversionHelper.getInstance(field.getProject());

    for (JvmElement elem : JvmDeclarationSearch.getElementsByIdentifier(field)) {
      if (!(elem instanceof JvmMethod)) continue;

      members.add(helper.convertMethod((JvmMethod)elem));
    }
    return members;
  }

  /**
   * Returns the fields of the parameter's containing class whose names equal the parameter name,
   * e.g. a constructor parameter id maps to a field id; an unnamed parameter or one outside a
   * class yields an empty list.
   */
  public static Collection<PsiMember> getCorrespondingFieldsFor(UParameter parameter) {
    UClass uClass = UastUtils.getContainingUClass(parameter);
    String uParameterName = parameter.getName();

    if (uClass == null || uParameterName == null) {
      return ContainerUtil.emptyList();
    }

    return Arrays.stream(uClass.getFields())
                 .filter(uField -> uParameterName.equals(uField.getName()))
                 .map(uField -> (PsiMember)uField.getJavaPsi())
                 .collect(Collectors.toList());
  }

  /**
   * Uses the module-scoped cache when the class belongs to a module, and the project-wide one
   * otherwise.
   */
  public static Collection<PsiClass> getEntityListenerClasses(@NotNull PsiClass anchor) {
    Module module = ModuleUtilCore.findModuleForPsiElement(anchor);
    if (module != null) {
      return getEntityListenerClasses(module);
    }
    return getEntityListenerClasses(anchor.getProject());
  }

  /**
   * While indexes are not ready an empty set is returned and nothing is cached; otherwise the
   * project-scope result is cached and recomputed on UAST or Java library changes.
   */
  public static Collection<PsiClass> getEntityListenerClasses(@NotNull Project project) {
    if (DumbService.isDumb(project)) {
      return Collections.emptySet();
    }
    return CachedValuesManager.getManager(project).getCachedValue(project, () -> {
      GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
      return new CachedValueProvider.Result<>(calculateEntityListenerClasses(project, scope),
                                              UastModificationTracker.getInstance(project),
                                              JavaLibraryModificationTracker.getInstance(project));
    });
  }

  /**
   * Same as the project variant, but cached per module over the module with its dependencies and
   * libraries, so listeners named in library code are included here.
   */
  public static Collection<PsiClass> getEntityListenerClasses(@NotNull Module module) {
    if (DumbService.isDumb(module.getProject())) {
      return Collections.emptySet();
    }
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> {
      GlobalSearchScope scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module);
      return new CachedValueProvider.Result<>(calculateEntityListenerClasses(module.getProject(), scope),
                                              UastModificationTracker.getInstance(module.getProject()),
                                              JavaLibraryModificationTracker.getInstance(module.getProject()));
    });
  }

  // for test purposes
  public static UserResponse.AttributeInfo getTestUserResponse() {
    return new UserResponse.AttributeInfo("testName", PsiTypes.longType(), false, false);
  }

  /**
   * Collects, in first-found order without duplicates, every class named in EntityListeners
   * annotations of either the javax or jakarta flavour found in scope, and returns an immutable
   * copy. The flavour passed to the annotation lookup follows the package of the annotation being
   * searched.
   */
  private static Collection<PsiClass> calculateEntityListenerClasses(Project project, GlobalSearchScope scope) {
    final Set<PsiClass> res = new LinkedHashSet<>();
    for (String annoName : JpaAnnotationConstants.ENTITY_LISTENERS_ANNO.all()) {
      final PsiClass anno = JavaPsiFacade.getInstance(project).findClass(annoName, scope);
      // An annotation name that does not resolve, or resolves to a non-annotation class, is
      // skipped, so a project with only one API flavour searches only that one.
      if (anno != null && anno.isAnnotationType()) {
        for (final PsiMember member : AnnotatedMembersSearch.search(anno, scope).findAll()) {
          final PsiElementRef<PsiAnnotation> ref =
            PersistentObjectImpl.getJavaeeAnnotationRef(JpaAnnotationConstants.ENTITY_LISTENERS_ANNO, member,
                                                annoName.startsWith(JavaeeType.JAVAX.pkg) ? JavaeeType.JAVAX : JavaeeType.JAKARTA);

          for (JamClassAttributeElement jamClassAttributeElement : EntityListenerImpl.ENTITY_LISTENERS_CLASSES.getJam(ref)) {
            ContainerUtil.addIfNotNull(res, jamClassAttributeElement.getValue());
          }
        }
      }
    }
    return List.copyOf(res);
  }

  private static final String R2DBC_STATEMENT = "io.r2dbc.spi.Statement";

  /**
   * The R2DBC Statement interface on the module's library classpath is the marker for R2DBC
   * availability.
   */
  public static boolean isR2dbcAvailable(@Nullable Module module) {
    return JavaLibraryUtil.hasLibraryClass(module, R2DBC_STATEMENT);
  }
  /**
   * Returns a copy of the event whose data context answers the persistence keys itself and defers
   * all other keys to the original context; the first unit, or null for an empty list, becomes the
   * single current unit.
   */
  @NotNull
  public static AnActionEvent createEventWithContext(@NotNull AnActionEvent event,
                                                     PersistenceFacet persistenceFacet,
                                                     List<PersistencePackage> persistenceUnits) {
    DataContext dataContext = SimpleDataContext.builder()
      .add(PersistenceDataKeys.PERSISTENCE_FACET, persistenceFacet)
      .add(PersistenceDataKeys.PERSISTENCE_UNIT, persistenceUnits.isEmpty() ? null : persistenceUnits.get(0))
      .add(PersistenceDataKeys.PERSISTENCE_UNITS, persistenceUnits)
      .setParent(event.getDataContext())
      .build();
    return event.withDataContext(dataContext);
  }

  /**
   * Computes access type by persistence annotations or returns {@code PropertyMemberType.GETTER} if annotations are not found
   */
  public static PropertyMemberType computeAccessType(PsiMember member) {
    // Access type precedence: an Access annotation on the member, then one on its class, then a
    // scan of the class's fields; a member outside a class is treated as property access.
    PsiClass ownerClass = member.getContainingClass();
    if (ownerClass == null) return PropertyMemberType.GETTER;
    // The javax or jakarta flavour is discovered from the Entity annotation for the member, so the
    // Access and Transient names are looked up in that same flavour.
    JavaeeType javaeeType = JavaeeType.discover(member, JpaAnnotationConstants.ENTITY_ANNO);
    PsiAnnotation accessAnnoOnMember = member.getAnnotation(JpaAnnotationConstants.ACCESS_ANNO.fqn(javaeeType));
    PsiAnnotation accessAnnoOnClass = ownerClass.getAnnotation(JpaAnnotationConstants.ACCESS_ANNO.fqn(javaeeType));
    PropertyMemberType type;
    if (accessAnnoOnMember != null) {
      type = convertFromAccessAnnotation(accessAnnoOnMember);
    } else if (accessAnnoOnClass != null) {
      type = convertFromAccessAnnotation(accessAnnoOnClass);
    } else {
      String persistence = JpaConstants.PERSISTENCE_PACKAGE_PREFIX.fqn(javaeeType);
      String transientAnnoName = JpaAnnotationConstants.TRANSIENT_ANNO.fqn(javaeeType);
      // Field access is inferred when any field of the class carries an annotation from the
      // persistence package other than Transient, e.g. a field marked Id or Column gives FIELD,
      // while fields with only Transient or no persistence annotations give GETTER. Annotations on
      // getters are not examined.
      boolean ok = Arrays.stream(ownerClass.getFields())
        .flatMap(it -> Arrays.stream(it.getAnnotations()))
        .anyMatch(it -> {
          String qualifiedName = it.getQualifiedName();
          return qualifiedName != null && !qualifiedName.equals(transientAnnoName) && qualifiedName.startsWith(persistence);
        });
      type = ok ? PropertyMemberType.FIELD : PropertyMemberType.GETTER;
    }
    return type;
  }

  /**
   * Reads the value attribute through the JAM meta; anything other than FIELD, including a missing
   * value, maps to GETTER.
   */
  private static PropertyMemberType convertFromAccessAnnotation(PsiAnnotation annotation) {
    AccessType accessType =
      PersistentObjectImpl.ACCESS_VALUE_ATTR_META.getJam(PsiElementRef.real(annotation), AccessType.PROPERTY).getValue();
    return accessType == AccessType.FIELD ? PropertyMemberType.FIELD : PropertyMemberType.GETTER;
  }

  /**
   * Detection is by library coordinates, not by classes; either Maven group id of hibernate-core
   * counts.
   */
  public static boolean hasHibernateJar(Module module) {
    return JavaLibraryUtil.hasLibraryJar(module, HIBERNATE_CORE_MAVEN) ||
           JavaLibraryUtil.hasLibraryJar(module, HIBERNATE_CORE_MAVEN_6);
  }

  /**
   * Checks both flavours of the Entity annotation, so either javax or jakarta persistence on the
   * classpath counts; the module overload below does the same per module.
   */
  public static boolean isJpaAvailable(@Nullable Project project) {
    return JavaLibraryUtil.hasLibraryClass(project, JpaAnnotationConstants.ENTITY_ANNO.javax())
           || JavaLibraryUtil.hasLibraryClass(project, JpaAnnotationConstants.ENTITY_ANNO.jakarta());
  }

  public static boolean isJpaAvailable(@Nullable Module module) {
    return JavaLibraryUtil.hasLibraryClass(module, JpaAnnotationConstants.ENTITY_ANNO.javax())
           || JavaLibraryUtil.hasLibraryClass(module, JpaAnnotationConstants.ENTITY_ANNO.jakarta());
  }
}
