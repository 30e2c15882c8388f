/*
 * Links string values in JPA mapping annotations (table, column, schema, catalog and sequence
 * names) to objects of the project's database data sources, giving them resolution, completion and
 * quick-fixes. The provider constants work out, from the annotation around a UAST element, either
 * which table a column name belongs to (a TableInfo) or which database objects are candidates.
 * getStringBasedReferences, getTableReferences and getColumnReferences wrap those providers in
 * QuotedPsiReferenceBase references. Those references compare names through a
 * PhysicalNamingStrategy chosen per class and scan the tables or sequences of the data source
 * found by getDataSources. Quote offsets from getElementInfo set each reference's text range and
 * decide whether resolving is skipped.
 */
package com.intellij.jpa;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.codeInsight.highlighting.HighlightedReference;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.TailTypeDecorator;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.database.Dbms;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicSequence;
import com.intellij.database.psi.DbColumn;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbNamespace;
import com.intellij.database.psi.DbPresentationCore;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.psi.DbTable;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.view.DbViewNavigatableResolveTarget;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.javaee.constants.JpaAnnotationConstants;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.jpa.highlighting.JpaDataSourceORMInspection;
import com.intellij.jpa.highlighting.JpaDomFacetInspection;
import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy;
import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategyStandardImpl;
import com.intellij.jpa.jpb.model.liquibase.ns.SpringPhysicalNamingStrategy;
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework;
import com.intellij.jpa.jpb.model.orm.model.OrmFramework;
import com.intellij.jpa.jpb.model.util.JpaUtils;
import com.intellij.jpa.jpb.model.util.OrmUtil;
import com.intellij.jpa.model.annotations.mapping.EntityMappingsImpl;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.jpa.util.OrmCompletionUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.Strings;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.PersistentTransientAttribute;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiPolyVariantReferenceBase;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiSearchHelper;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.util.ClassUtil;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Function;
import com.intellij.util.FunctionUtil;
import com.intellij.util.PairProcessor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.BidirectionalMap;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.ElementPresentationManager;
import com.intellij.util.xml.XmlDomBundle;
import com.intellij.util.xml.converters.QuotedValueConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import kotlin.Pair;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UAnnotationUtils;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UDeclaration;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UElementKt;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UField;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UVariable;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.UastUtils;
import org.jetbrains.uast.expressions.UStringConcatenationsFacade;

/**
 * Holds only static helpers and shared provider constants; its only constructor is private, so it
 * is never instantiated.
 */
public final class ORMReferencesUtil {

  /**
   * Returns the class around the element only when that class carries the Embeddable annotation;
   * considerEmbeddableUsages uses this to decide whether entities that embed the class must be
   * searched.
   */
  private static @Nullable UClass containingEmbeddableOrNull(UElement uElement) {
    UClass containingUClass = UastUtils.getContainingUClass(uElement);
    PsiElement sourcePsi = uElement.getSourcePsi();

    // The annotation name is resolved against the element's source PSI, so a missing source
    // element means no embeddable is reported.
    if (containingUClass != null && sourcePsi != null && containingUClass.findAnnotation(JpaAnnotationConstants.EMBEDDABLE_ANNO.fqn(sourcePsi)) != null) {
      return containingUClass;
    }
    return null;
  }

  /**
   * Builds the default table name for an element collection: the owning entity's table name, an
   * underscore, then the property name. For entity table "person" and field "nicknames" the result
   * is "person_nicknames", with the entity's schema and catalog kept.
   */
  private static @Nullable TableInfo getCollectionElementDefaultTableName(@NotNull UElement uElement, String specifiedName) {
    TableInfo info = ORMReferencesUtil.getEntityTableInfo(uElement, null, specifiedName);

    if (info != null) {
      // A field is looked for first, then a method, so both field and accessor mappings yield a
      // property name.
      UElement uMember = UastUtils.getParentOfType(uElement, UField.class);
      if (uMember == null) {
        uMember = UastUtils.getParentOfType(uElement, UMethod.class);
      }

      if (uMember != null) {
        PsiElement psi = uMember.getSourcePsi();
        if (psi instanceof PsiMember) {
          String propertyName = PropertyUtilBase.getPropertyName(((PsiMember)psi));
          if (StringUtil.isNotEmpty(propertyName)) {
            return new TableInfo(info.name + "_" + propertyName, info.schema, info.catalog);
          }
        }
      }
    }
    // Reached when no entity table, member or property name was found; the entity's own table info
    // (or null) is returned unchanged.
    return ORMReferencesUtil.getEntityTableInfo(uElement, null, specifiedName);
  }

  private static PsiAnnotation getTopPsiAnnotation(UElement uElement) {
    Pair<UAnnotation, String> containingAnnotationEntry = UAnnotationUtils.getContainingUAnnotationEntry(uElement);
    if (containingAnnotationEntry == null) {
      return null;
    }
    UAnnotation containingUAnnotation = containingAnnotationEntry.getFirst();
    Pair<PsiAnnotation, String> topAnnotationEntry = UAnnotationUtils.getContainingAnnotationEntry(containingUAnnotation);
    if (topAnnotationEntry == null) {
      return null;
    }
    return topAnnotationEntry.getFirst();
  }

  /**
   * True when the class around the element is annotated as a mapped superclass in either the javax
   * or the jakarta namespace.
   */
  private static boolean isLocatedInMappedSuperclass(UElement uElement) {
    UClass containingUClass = UastUtils.getContainingUClass(uElement);
    return containingUClass != null && hasAnno(containingUClass, JpaAnnotationConstants.MAPPED_SUPERCLASS_ANNO);
  }

  /**
   * Checks both the javax and the jakarta form of the annotation, so either namespace counts.
   */
  private static boolean hasAnno(@NotNull UClass containingUClass, @NotNull JavaeeClass javaeeClass) {
    return containingUClass.findAnnotation(javaeeClass.javax()) != null || containingUClass.findAnnotation(javaeeClass.jakarta()) != null;
  }

  /**
   * Handles an association override on an embedded attribute. It takes the override's "name",
   * finds the attribute with that name in the embeddable class of the target member's embedded
   * attribute, and returns the table of the entity that owns that attribute. It returns null when
   * any input is null, the name is empty, or no attribute of that name is found.
   */
  private static @Nullable TableInfo getEmbeddedAttributeTableInfo(@Nullable PsiAnnotation psiParentAnnotation,
                                                                   @Nullable PsiMember targetMember,
                                                                   @Nullable PsiElement element,
                                                                   @Nullable String specifiedName) {
    if (targetMember == null || element == null || psiParentAnnotation == null) {
      return null;
    }

    // An empty or missing "name" means nothing can be matched, and the method falls through to
    // null.
    String nameParam = AnnotationUtil.getStringAttributeValue(psiParentAnnotation, "name");
    if (StringUtil.isNotEmpty(nameParam)) {
      PersistenceModelBrowser browser = PersistenceHelper.getHelper().getSharedModelBrowser();
      for (PersistentAttribute attribute : browser.getPersistenceAttributes(targetMember)) {
        if (attribute instanceof PersistentEmbeddedAttribute) {
          PsiClass psiClass = ((PersistentEmbeddedAttribute)attribute).getTargetEmbeddableClass().getValue();
          if (psiClass != null) {
            for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(psiClass)) {
              // Stops at the first attribute whose name equals the override name exactly
              // (case-sensitive).
              CommonProcessors.FindFirstProcessor<PersistentAttribute> firstProcessor =
                new CommonProcessors.FindFirstProcessor<>() {
                  @Override
                  protected boolean accept(PersistentAttribute attribute) {
                    return nameParam.equals(attribute.getName().getStringValue());
                  }
                };
              browser.queryAttributes(role.getPersistentObject()).forEach(firstProcessor);

              PersistentAttribute foundValue = firstProcessor.getFoundValue();
              if (foundValue != null) {
                // getEntityClass with target=false picks the class holding the join column for the
                // found attribute's member; the specified table name then narrows the lookup to
                // the primary or a secondary table.
                return getEntityTableInfo(getEntityClass(foundValue.getPsiMember(), false), element, specifiedName);
              }
            }
          }
        }
      }
    }
    return null;
  }

  private ORMReferencesUtil() {
  }

  public static @Nullable PsiClass getEntityClass(PsiMember member, boolean target) {
    for (PersistentAttribute attribute : PersistenceHelper.getHelper().getSharedModelBrowser().getPersistenceAttributes(member)) {
      if (attribute instanceof PersistentRelationshipAttribute relationAttr) {
        if (relationAttr.getAttributeModelHelper().isInverseSide()) {
          return target ? getTargetClass(member) : PersistenceCommonUtil.getTargetClass(relationAttr);
        }
        else {
          return target ? PersistenceCommonUtil.getTargetClass(relationAttr) : getTargetClass(member);
        }
      }
    }
    // Only the first relationship attribute decides; members with none fall back here.
    return target ? null : getTargetClass(member);
  }

  /**
   * Lists the database tables whose names match the primary or secondary tables of the given
   * entities. Matching is case-insensitive because both sides are upper-cased. Example: entity
   * table "user_account" becomes "USER_ACCOUNT" and matches a database table named "User_Account".
   * Results are concatenated per role, so a table shared by two roles appears twice.
   */
  public static <T> Collection<DbTable> getColumnTableVariants(Collection<? extends DbDataSource> dataSources,
                                                               final List<? extends T> roles,
                                                               final Function<? super T,? extends PersistentEntity> entityMapper) {
    if (dataSources.isEmpty()) return Collections.emptyList();

    // Maps each table to its upper-cased name; the bidirectional map lets several tables with the
    // same name (for example from different schemas) be found by one name.
    final BidirectionalMap<DbTable, String> tableMap = new BidirectionalMap<>();

    processTables(dataSources, (db, table) -> {
      DbElement element = DbImplUtilCore.findElement(db, table);
      if (element instanceof DbTable) {
        // Only objects that resolve to a DbTable are kept; other table-like objects from the model
        // are skipped.
        tableMap.put((DbTable)element, StringUtil.toUpperCase(table.getName()));
      }
      return true;
    });

    // Without entities to filter by, every table of the data sources is a candidate.
    if (roles.isEmpty()) return tableMap.keySet();

    // A null table name yields no tables rather than failing the lookup.
    final Function<String, Collection<DbTable>> findTablesByName = s -> {
      final List<DbTable> list = s == null ? null : tableMap.getKeysByValue(StringUtil.toUpperCase(s));
      return list == null ? Collections.emptyList() : list;
    };

    final Function<T, Collection<? extends DbTable>> mapper = role -> {
      final PersistentEntity entity = entityMapper.fun(role);
      // A HashSet removes duplicates when the primary and a secondary table resolve to the same
      // table.
      final HashSet<DbTable> result = new HashSet<>(findTablesByName.fun(entity.getObjectModelHelper().getTable().getTableName().getValue()));
      for (TableInfoProvider table : entity.getObjectModelHelper().getSecondaryTables()) {
        result.addAll(findTablesByName.fun(table.getTableName().getValue()));
      }
      return result;
    };
    return ContainerUtil.concat(roles, mapper);
  }

  @NotNull
  public static Collection<DbTable> getTableVariants(@NotNull Collection<? extends DbDataSource> dataSources,
                                                     @Nullable String schemaName) {
    return getTableVariants(dataSources, schemaName, DEFAULT_NAMING_STRATEGY);
  }

  @NotNull
  public static Collection<DbElement> getSequenceVariants(@NotNull Collection<? extends DbDataSource> dataSources, @Nullable String schemaName) {
    return getSequenceVariants(dataSources, schemaName, DEFAULT_NAMING_STRATEGY);
  }

  /**
   * Collects every table of the data sources, filtered by schema when one is given. A blank schema
   * name is only used as a filter if some schema of the data sources compares equal to it under
   * the naming strategy. Tables whose schema has no name always pass, as no schema can be compared
   * for them.
   */
  @NotNull
  public static Collection<DbTable> getTableVariants(@NotNull Collection<? extends DbDataSource> dataSources,
                                                     @Nullable String schemaName,
                                                     final PhysicalNamingStrategy namingStrategy) {
    if (dataSources.isEmpty()) return Collections.emptyList();

    final ArrayList<DbTable> result = new ArrayList<>();

    // Example: schemaName "" filters only when a schema matching "" exists, and null never
    // filters.
    final boolean checkSchema = schemaName != null && (!schemaName.isBlank() || ContainerUtil.exists(getAllowedSchemas(dataSources), (schema) ->
      namingStrategy.compareSchema(schemaName, DB_ELEMENT_NAME_MAPPER.apply(schema))));

    processTables(dataSources, (db, table) -> {
      // Returning true from the processor keeps the scan going over all data sources.
      if (!checkSchema || DasUtil.isNoName(DasUtil.getSchema(table)) || namingStrategy.compareSchema(schemaName, DasUtil.getSchema(table))) {
        final DbElement element = DbImplUtilCore.findElement(db, table);
        if (element instanceof DbTable) {
          result.add((DbTable)element);
        }
      }
      return true;
    });
    return result;
  }

  /**
   * Same schema filtering as getTableVariants, but over sequences. The result keeps only objects
   * that resolve to elements of kind SEQUENCE.
   */
  @NotNull
  public static Collection<DbElement> getSequenceVariants(@NotNull Collection<? extends DbDataSource> dataSources,
                                                          @Nullable String schemaName,
                                                          final PhysicalNamingStrategy namingStrategy) {
    if (dataSources.isEmpty()) return Collections.emptyList();

    final ArrayList<DbElement> result = new ArrayList<>();

    // A blank schema name filters only when a schema of the data sources compares equal to it.
    final boolean check = schemaName != null && (!schemaName.isBlank() ||
                                                 ContainerUtil.exists(getAllowedSchemas(dataSources), x -> namingStrategy.compareSchema(schemaName,
                                                                                                                                        DB_ELEMENT_NAME_MAPPER.apply(
                                                                                                                                          x))));

    processSequences(dataSources, (db, table) -> {
      if (!check || DasUtil.isNoName(DasUtil.getSchema(table)) || namingStrategy.compareSchema(schemaName, DasUtil.getSchema(table))) {
        final DbElement element = DbImplUtilCore.findElement(db, table);
        if (element != null && element.getKind() == ObjectKind.SEQUENCE) {
          result.add(element);
        }
      }
      return true;
    });
    return result;
  }

  @NotNull
  public static Collection<DbElement> getSchemaVariants(@NotNull Collection<? extends DbDataSource> dataSources,
                                                        @Nullable String tableName,
                                                        @Nullable String sequenceName) {
    return getSchemaVariants(dataSources, tableName, sequenceName, DEFAULT_NAMING_STRATEGY);
  }

  /**
   * Offers schemas that contain a table or sequence with the given name, compared through the
   * naming strategy. If a name was given but nothing matched, or no name was given, every schema
   * of the data sources is offered instead. A schema can be listed once per matching object.
   */
  @NotNull
  public static Collection<DbElement> getSchemaVariants(@NotNull Collection<? extends DbDataSource> dataSources,
                                                        @Nullable String tableName,
                                                        @Nullable String sequenceName,
                                                        final PhysicalNamingStrategy namingStrategy) {
    if (dataSources.isEmpty()) return Collections.emptyList();

    // A Ref is used because the lambdas below cannot assign a local variable.
    final Ref<Boolean> foundAtLeastOne = new Ref<>(Boolean.FALSE);
    final ArrayList<DbElement> elements = new ArrayList<>();

    if (tableName != null && StringUtil.isNotEmpty(tableName)) {
      processTables(dataSources, (db, table) -> {
        if (namingStrategy.compareTable(tableName, table.getName())) {
          foundAtLeastOne.set(Boolean.TRUE);
          ContainerUtil.addIfNotNull(elements, DbImplUtilCore.findElement(db, table.getDasParent()));
        }
        return true;
      });
    }
    if (sequenceName != null && StringUtil.isNotEmpty(sequenceName)) {
      processSequences(dataSources, (db, sequence) -> {
        if (namingStrategy.compareSequence(sequenceName, sequence.getName())) {
          foundAtLeastOne.set(Boolean.TRUE);
          ContainerUtil.addIfNotNull(elements, DbImplUtilCore.findElement(db, sequence.getDasParent()));
        }
        return true;
      });
    }

    // Falls back to all schemas when neither name produced a match.
    return foundAtLeastOne.get() ? elements : getAllowedSchemas(dataSources);
  }

  public static <T> List<T> getColumnVariants(Collection<? extends DbDataSource> dataSources,
                                              final TableInfo tableInfo,
                                              final Function<? super DbColumn, ? extends T> mapper) {
    return getColumnVariants(dataSources, tableInfo, DEFAULT_NAMING_STRATEGY, mapper);
  }

  /**
   * Maps the columns of every table accepted by isTableAccepted through the mapper and drops null
   * results. A null TableInfo accepts every table, so all columns are listed. Resolution passes a
   * mapper that returns null for non-matching columns, which turns this listing into a search.
   */
  public static <T> List<T> getColumnVariants(Collection<? extends DbDataSource> dataSources,
                                              final TableInfo tableInfo,
                                              final PhysicalNamingStrategy namingStrategy,
                                              final Function<? super DbColumn, ? extends T> mapper) {
    if (dataSources.isEmpty()) return Collections.emptyList();

    final List<T> list = new ArrayList<>();

    processTables(dataSources, (db, table) -> {
      if (isTableAccepted(table, tableInfo, namingStrategy)) {
        for (DasColumn column : DasUtil.getColumns(table)) {
          // Each column is cast to DbColumn after lookup; the mapper receives whatever findElement
          // returns.
          ContainerUtil.addIfNotNull(list, mapper.fun((DbColumn)DbImplUtilCore.findElement(db, column)));
        }
      }
      return true;
    });
    return list;
  }

  /**
   * Offers the model roots (catalogs or top-level namespaces) of each data source, skipping roots
   * that do not map to a PSI element.
   */
  @NotNull
  public static Collection<DbElement> getCatalogVariants(@NotNull Collection<? extends DbDataSource> dataSources) {
    if (dataSources.isEmpty()) return Collections.emptyList();

    final List<DbElement> result = new ArrayList<>();

    for (final DbDataSource dataSource : dataSources) {
      for (DasObject root : dataSource.getModel().getModelRoots()) {
        ContainerUtil.addIfNotNull(result, DbImplUtilCore.findElement(dataSource, root));
      }
    }
    return result;
  }

  /**
   * Visits every table of every data source in order. It stops and returns false as soon as the
   * processor returns false, and otherwise returns true.
   */
  public static boolean processTables(Collection<? extends DbDataSource> dataSources,
                                      PairProcessor<? super DbDataSource, ? super DasObject> processor) {
    for (DbDataSource dataSource : dataSources) {
      for (DasTable table : DasUtil.getTables(dataSource)) {
        if (!processor.process(dataSource, table)) return false;
      }
    }
    return true;
  }

  /**
   * Visits every visible sequence of every data source; a false result from the processor ends the
   * whole scan, not just the current data source.
   */
  public static void processSequences(Collection<? extends DbDataSource> dataSources,
                                      PairProcessor<? super DbDataSource, ? super DasObject> processor) {
    for (DbDataSource dataSource : dataSources) {
      for (BasicSequence sequence : DbImplUtilCore.traverseVisibleObjects(dataSource).filter(BasicSequence.class)) {
        if (!processor.process(dataSource, sequence)) return;
      }
    }
  }

  /**
   * Returns the first element whose mapped string equals the given string ignoring case. Elements
   * mapping to null are skipped, and a null search string matches nothing.
   */
  public static <T> @Nullable T findIgnoreCase(Iterable<? extends T> collection, String string, Function<? super T, String> mapper) {
    for (T t : collection) {
      String str = mapper.fun(t);
      if (str != null && str.equalsIgnoreCase(string)) {
        return t;
      }
    }
    return null;
  }

  /**
   * Lists the persistent attributes of the entity a member refers to. A class is used as is; any
   * other member is resolved through its target entity type. A null isCMR keeps every
   * non-transient attribute, true keeps only relationship attributes and false keeps only
   * non-relationship ones.
   */
  public static Collection<? extends PersistentAttribute> getPersistenceAttributes(PsiMember psiMember, Boolean isCMR) {
    if (psiMember == null) return Collections.emptyList();
    PsiClass psiClass;
    if (psiMember instanceof PsiClass) {
      psiClass = (PsiClass)psiMember;
    }
    else {
      // Only class types can resolve to an entity class; primitives and arrays give an empty
      // result.
      final PsiType psiType = PersistenceCommonUtil.getTargetEntityType(psiMember);
      psiClass = psiType instanceof PsiClassType ? ((PsiClassType)psiType).resolve() : null;
    }
    if (psiClass == null) return Collections.emptyList();
    // The model browser is limited to the persistence units of the member, so attributes from
    // other units are not mixed in.
    final PersistenceModelBrowser browser = PersistenceCommonUtil.createSameUnitsModelBrowser(psiMember);

    final ArrayList<PersistentAttribute> result = new ArrayList<>();
    for (PersistentObject object : browser.queryPersistentObjects(psiClass).asIterable()) {
      for (final PersistentAttribute attribute : browser.queryAttributes(object).asIterable()) {
        // Transient attributes are always excluded, whatever isCMR is.
        if (attribute instanceof PersistentTransientAttribute
            || isCMR != null && isCMR != attribute instanceof PersistentRelationshipAttribute) continue;
        result.add(attribute);
      }
    }
    return result;
  }

  /**
   * Reads an annotation attribute as a string and strips surrounding quotes. Missing or non-string
   * values yield null.
   */
  public static @Nullable String getStringParameter(PsiAnnotation psiAnnotation, String paramName) {
    return QuotedValueConverter.unquote(JamCommonUtil.getObjectValue(psiAnnotation.findAttributeValue(paramName), String.class));
  }

  /**
   * Builds table info from an annotation's name attribute plus its "schema" and "catalog"
   * attributes. An empty name on the Table annotation means the default name, so the entity's own
   * table info is used. Any other annotation with an empty name gives NO_TABLE_INFO.
   */
  public static @Nullable TableInfo getTableInfo(PsiAnnotation psiAnnotation, String tableNameAttributeName) {
    String tableName = getStringParameter(psiAnnotation, tableNameAttributeName);
    if (StringUtil.isEmpty(tableName)) {
      if (JpaAnnotationConstants.TABLE_ANNO.isFqn(psiAnnotation.getQualifiedName())) {
        return getEntityTableInfo(psiAnnotation, null, "");
      }
      return NO_TABLE_INFO;
    }
    return new TableInfo(tableName,
                         getStringParameter(psiAnnotation, "schema"),
                         getStringParameter(psiAnnotation, "catalog"));
  }

  /**
   * Lists every schema of every data source as a PSI element; getTableVariants and
   * getSequenceVariants use it to test blank schema names, and getSchemaVariants uses it as a
   * fallback.
   */
  public static Collection<DbElement> getAllowedSchemas(Collection<? extends DbDataSource> dataSources) {
    final List<DbElement> list = new ArrayList<>();
    for (final DbDataSource dataSource : dataSources) {
      for (DasObject schema : DasUtil.getSchemas(dataSource)) {
        list.add(DbImplUtilCore.findElement(dataSource, schema));
      }
    }
    return list;
  }

  public static @Nullable TableInfo getEntityTableInfo(PsiElement element, PsiElement sourceElement) {
    return getEntityTableInfo(element, sourceElement, null);
  }

  /**
   * Looks up the entity table for the class around a PSI element; tableName picks between primary
   * and secondary tables, and a null or empty name takes the primary one.
   */
  public static @Nullable TableInfo getEntityTableInfo(PsiElement element,
                                                       @Nullable PsiElement sourceElement,
                                                       @Nullable String tableName) {
    return element == null ? null : getPersistentEntityTableInfo(sourceElement, tableName, getTargetClass(element));
  }

  /**
   * Same as the PSI form, but takes the class of a UAST element, or the element itself when it is
   * a class.
   */
  public static @Nullable TableInfo getEntityTableInfo(UElement element, PsiElement sourceElement, String tableName) {
    return element == null ? null : getPersistentEntityTableInfo(sourceElement, tableName, getTargetClass(element));
  }

  /**
   * Returns null when there is no class and NO_TABLE_INFO when the class has no entity role, so
   * callers can tell "nothing to look at" from "not an entity".
   */
  private static TableInfo getPersistentEntityTableInfo(PsiElement sourceElement, String tableName, PsiClass aClass) {
    if (aClass == null) {
      return null;
    }
    // The browser is scoped to the units of the source element's class; a null source element
    // passes a null class here.
    final PersistenceModelBrowser browser = PersistenceCommonUtil.createSameUnitsModelBrowser(getTargetClass(sourceElement));
    for (PersistentObject object : browser.queryPersistentObjects(aClass).asIterable()) {
      if (object instanceof PersistentEntity entity) {
        // Only the first entity role is used, even if the class is an entity in several units.
        return getEntityTableInfo(entity, tableName, browser);
      }
    }
    return NO_TABLE_INFO;
  }

  private static @Nullable TableInfo considerEmbeddableUsages(@Nullable TableInfo defaultInfo, @Nullable UElement uElement) {
    return considerEmbeddableUsages(defaultInfo, uElement, null);
  }

  /**
   * When the element lies in an embeddable class, replaces the default info by the tables of all
   * entities that embed it. Example: Address embedded in Customer and in Supplier yields a
   * MultipleTableInfo holding both entity tables, so column names in Address resolve against
   * either. The default is kept when the class has no module or name, or when searching would be
   * costly.
   */
  private static @Nullable TableInfo considerEmbeddableUsages(@Nullable TableInfo defaultInfo,
                                                              @Nullable UElement uElement,
                                                              @Nullable String specifiedTableName) {
    UClass embeddableClass = containingEmbeddableOrNull(uElement);
    if (embeddableClass == null) return defaultInfo;

    PsiClass javaPsi = embeddableClass.getJavaPsi();
    Project project = javaPsi.getProject();
    com.intellij.openapi.module.Module module = ModuleUtilCore.findModuleForPsiElement(javaPsi);
    String fqn = embeddableClass.getQualifiedName();
    if (module == null || fqn == null) return defaultInfo;

    PsiSearchHelper searchHelper = PsiSearchHelper.getInstance(project);
    // The search runs only when the simple class name occurs in few places in the module;
    // otherwise the default info is returned to keep completion and highlighting fast.
    PsiSearchHelper.SearchCostResult isCheapToSearch = searchHelper.isCheapEnoughToSearch(ClassUtil.extractClassName(fqn),
                                                                                          GlobalSearchScope.moduleScope(module), null);
    if (isCheapToSearch != PsiSearchHelper.SearchCostResult.FEW_OCCURRENCES) {
      return defaultInfo;
    }

    return findEmbeddableTableCandidates(searchHelper, module, fqn, specifiedTableName);
  }

  /**
   * Scans code in the module for the embeddable's simple name and keeps variables annotated
   * Embedded or EmbeddedId whose type text equals the full class name. The table info of each
   * enclosing class is collected. A set removes duplicate tables, and an empty set makes
   * isTableAccepted reject every table.
   */
  private static TableInfo findEmbeddableTableCandidates(PsiSearchHelper searchHelper,
                                                         com.intellij.openapi.module.Module module,
                                                         String embeddableFqn,
                                                         String specifiedTableName) {
    Set<TableInfo> foundUsages = new HashSet<>();
    String embeddableName = ClassUtil.extractClassName(embeddableFqn);
    // Returning true in every branch keeps the word search going over all occurrences.
    searchHelper.processElementsWithWord((element, offsetInElement) -> {
      UVariable variable = UastContextKt.toUElementOfExpectedTypes(element, UVariable.class);
      if (variable == null) return true;

      boolean hasEmbeddedAnnotation = variable.findAnnotation(JpaAnnotationConstants.EMBEDDED_ANNO.fqn(module)) != null
                                      || variable.findAnnotation(JpaAnnotationConstants.EMBEDDED_ID_ANNO.fqn(module)) != null;
      if (!hasEmbeddedAnnotation) return true;

      // Compares canonical type text, so a variable of a subclass or a different class with the
      // same simple name is skipped.
      if (!embeddableFqn.equals(variable.getType().getCanonicalText())) return true;

      UClass maybeContainingEntity = UastUtils.getParentOfType(variable, UClass.class);
      if (maybeContainingEntity == null) return true;

      // The enclosing class serves as both the entity and the scope for the model browser.
      TableInfo tableInfo = getEntityTableInfo(maybeContainingEntity.getJavaPsi(), maybeContainingEntity.getJavaPsi(), specifiedTableName);
      if (tableInfo != null) {
        foundUsages.add(tableInfo);
      }
      return true;
    }, GlobalSearchScope.moduleScope(module), embeddableName, UsageSearchContext.IN_CODE, true, false);
    return new MultipleTableInfo(foundUsages);
  }

  /**
   * Looks up the table for an entity, with the model browser scoped to the units of the entity's
   * PSI element.
   */
  public static @Nullable TableInfo getEntityTableInfo(@NotNull PersistentEntity entity, @Nullable String tableName) {
    PersistenceModelBrowser browser = PersistenceCommonUtil.createSameUnitsModelBrowser(entity.getIdentifyingPsiElement());
    return getEntityTableInfo(entity, tableName, browser);
  }

  /**
   * Walks the superclasses of the entity class to find the entity whose table holds the rows. A
   * super entity with SINGLE_TABLE inheritance becomes the current entity and the walk goes on.
   * JOINED or TABLE_PER_CLASS stops the walk and uses the current entity. A super entity with no
   * inheritance type is remembered and used at the end unless a later SINGLE_TABLE match clears
   * it. Example: Dog extends Animal, with Animal mapped as SINGLE_TABLE, yields Animal's table.
   */
  private static @Nullable TableInfo getEntityTableInfo(@NotNull PersistentEntity entity,
                                                        @Nullable String tableName,
                                                        PersistenceModelBrowser browser) {
    final PsiClass firstClass = entity.getClazz().getValue();
    if (firstClass == null) return getEntityTableInfoInner(entity, tableName);
    // An entity without an entity-class superclass uses its own table directly.
    List<PsiClass> classes = JamCommonUtil.getSuperClassList(firstClass.getSuperClass());
    if (classes.isEmpty()) return getEntityTableInfoInner(entity, tableName);

    PersistentEntity curEntity = entity;
    PersistentEntity defaultEntity = null;

    for (PsiClass aClass : classes) {
      if (aClass == firstClass) {
        continue;
      }

      for (final PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(aClass)) {
        // Only entity roles accepted by the browser count, so entities from other persistence
        // units are ignored.
        if (role.getType() == PersistenceClassRoleEnum.ENTITY && browser.acceptsRole(role)) {
          PersistentEntity superEntity = (PersistentEntity)role.getPersistentObject();
          // The inheritance type is asked of the super entity for the original entity, not for the
          // current one.
          final PersistenceInheritanceType type = superEntity.getObjectModelHelper().getInheritanceType(entity);
          if (type == null) {
            defaultEntity = superEntity;
            continue;
          }
          switch (type) {
            // Moving up without returning lets a further SINGLE_TABLE ancestor replace the current
            // entity again.
            case SINGLE_TABLE -> {
              curEntity = superEntity;
              defaultEntity = null;
            }
            // defaultEntity is cleared just before use, so this branch always returns the current
            // entity's table.
            case JOINED -> {
              defaultEntity = null;
              return getEntityTableInfoInner(defaultEntity != null ? defaultEntity : curEntity, tableName);
            }
            case TABLE_PER_CLASS -> {
              defaultEntity = null;
              return getEntityTableInfoInner(defaultEntity != null ? defaultEntity : curEntity, tableName);
            }
          }
        }
      }
    }
    return getEntityTableInfoInner(defaultEntity != null ? defaultEntity : curEntity, tableName);
  }

  /**
   * Returns the primary table when no name is given or its name matches ignoring case, otherwise
   * the first secondary table whose name matches ignoring case. Example: tableName "ADDR" with
   * primary "person" and secondary "addr" gives the secondary table's info. It returns null when
   * nothing matches or the matching table has no name.
   */
  public static @Nullable TableInfo getEntityTableInfoInner(@NotNull PersistentEntity entity, @Nullable String tableName) {
    boolean noCheckTable = StringUtil.isEmpty(tableName);

    TableInfoProvider primaryTable = entity.getObjectModelHelper().getTable();
    String name = primaryTable.getTableName().getValue();
    if (name != null && (noCheckTable || name.equalsIgnoreCase(tableName))) {
      return new TableInfo(name, primaryTable.getSchema().getValue(), primaryTable.getCatalog().getValue());
    }

    // Secondary tables are checked in declaration order, and the first match wins.
    for (TableInfoProvider curTable : entity.getObjectModelHelper().getSecondaryTables()) {
      String curName = curTable.getTableName().getValue();
      if (curName != null && (noCheckTable || curName.equalsIgnoreCase(tableName))) {
        return new TableInfo(curName, curTable.getSchema().getValue(), curTable.getCatalog().getValue());
      }
    }

    return null;
  }

  /**
   * Builds a single reference for a string value whose candidates come from stringProvider.
   * Resolution compares names with the naming strategy method that fits the kind of the first
   * candidate; completion maps candidates through lookupMapper and escapes special symbols where
   * the element needs it.
   */
  public static PsiReference @NotNull [] getStringBasedReferences(OrmFramework ormFramework,
                                                                  PsiElement psiElement,
                                                                  Function<? super UElement, ? extends Collection<DbElement>> stringProvider,
                                                                  Function<? super DbElement, ? extends LookupElement> lookupMapper,
                                                                  final @Nls String unresolvedMessagePattern) {
    // Completion works on a copy of the file, so providers run on the UAST element of the original
    // file to see the real annotations.
    final UElement originalUElement = UastContextKt.toUElement(CompletionUtil.getOriginalOrSelf(psiElement));

    PsiElementInfo<PsiElement> elementInfo = getElementInfo(originalUElement, psiElement);

    final boolean needSpecialSymbolsEscaping = OrmCompletionUtil.needSpecialSymbolsEscaping(psiElement);

    return new PsiReference[]{new QuotedPsiReferenceBase<>(ormFramework, elementInfo) {
      @Override
      public ResolveResult @NotNull [] multiResolve(final boolean incompleteCode) {
        // Unclosed quotes (offsets differ) make the reference resolve to nothing and report the
        // quotation message instead.
        if (shouldNotResolve()) {
          return ResolveResult.EMPTY_ARRAY;
        }

        Collection<DbElement> elements = stringProvider.fun(originalUElement);
        if (elements.isEmpty()) return ResolveResult.EMPTY_ARRAY;

        final DbElement firstElement = ContainerUtil.getFirstItem(elements);

        // The naming strategy depends on the class around the element and on the ORM framework;
        // non-JPA frameworks always get the default strategy.
        PhysicalNamingStrategy namingStrategy = getNamingStrategy(getTargetClass(psiElement), ormFramework);

        // Without a kind-specific rule, names are compared ignoring case.
        BiFunction<String, String, Boolean> namesComparator = (name1, name2) -> Comparing.equal(name1, name2, false);

        // Only the first candidate's kind is checked, so a mixed collection uses one comparison
        // rule for all.
        if (firstElement instanceof DbNamespace) {
          namesComparator = namingStrategy::compareSchema;
        }
        else if (firstElement instanceof DbTable) {
          namesComparator = namingStrategy::compareTable;
        }
        else if (firstElement instanceof DbColumn) {
          namesComparator = namingStrategy::compareColumn;
        }

        return getDbElementResolveResults(elements, elementInfo.myEvaluatedString, namesComparator);
      }

      @Override
      public Collection<LookupElement> getVariantsCollection() {
        // Candidates are fetched again on each call; nothing is cached between resolve and
        // completion.
        return OrmCompletionUtil.escapeIfNeeded(
            ContainerUtil.map(stringProvider.fun(originalUElement), lookupMapper),
            needSpecialSymbolsEscaping
        );
      }

      @Override
      public @NotNull String getUnresolvedMessagePattern() {
        if (shouldNotResolve()) {
          return super.getUnresolvedMessagePattern();
        }
        return unresolvedMessagePattern;
      }
    }};
  }

  /**
   * Returns how many characters to skip for a leading quote: 2 when the value starts with a double
   * quote and 1 otherwise.
   */
  private static int calculateQuoteLength(String quotedValue) {
    char q = quotedValue.charAt(0);
    return q == '"' ? 2 : 1;
  }

  /**
   * Builds a reference to a database table; tables come from tablesProvider and are compared with
   * the naming strategy's table rule.
   */
  public static PsiReference @NotNull [] getTableReferences(OrmFramework ormFramework,
                                                            final PsiElement psiElement,
                                                            final Function<? super UElement, ? extends Collection<DbTable>> tablesProvider) {
    final UElement originalUElement = UastContextKt.toUElement(CompletionUtil.getOriginalOrSelf(psiElement));

    PsiElementInfo<PsiElement> elementInfo = getElementInfo(originalUElement, psiElement);

    final boolean needEscapeSpecialSymbols = OrmCompletionUtil.needSpecialSymbolsEscaping(psiElement);

    return new PsiReference[]{new QuotedPsiReferenceBase<>(ormFramework, elementInfo) {

      @Override
      public ResolveResult @NotNull [] multiResolve(final boolean incompleteCode) {
        if (shouldNotResolve()) {
          return ResolveResult.EMPTY_ARRAY;
        }

        PhysicalNamingStrategy namingStrategy = getNamingStrategy(getTargetClass(psiElement), ormFramework);

        // The evaluated string is the value without quotes, so quoted and unquoted annotation
        // values resolve alike.
        return getDbElementResolveResults(tablesProvider.fun(originalUElement), elementInfo.myEvaluatedString, namingStrategy::compareTable);
      }

      @Override
      public Collection<LookupElement> getVariantsCollection() {
        return OrmCompletionUtil.escapeIfNeeded(
            ContainerUtil.map(tablesProvider.fun(originalUElement), TABLE_LOOKUP_MAPPER),
            needEscapeSpecialSymbols
        );
      }

      @Override
      public @NotNull String getUnresolvedMessagePattern() {
        if (shouldNotResolve()) {
          return super.getUnresolvedMessagePattern();
        }
        return JpaMessages.message("cannot.resolve.table.0");
      }
    }};
  }

  /**
   * Builds a reference to a column of the table that tablesProvider computes for the element.
   * Candidates come from the data source of the class around the element, limited to tables
   * accepted by isTableAccepted.
   */
  public static PsiReference @NotNull [] getColumnReferences(PsiElement psiElement,
                                                             final Function<? super UElement, TableInfo> tablesProvider) {
    final UElement originalUElement = UastContextKt.toUElement(CompletionUtil.getOriginalOrSelf(psiElement));

    final PsiElementInfo<PsiElement> elementInfo =
      getElementInfo(originalUElement, psiElement);

    // The class is computed once when the reference is built and reused by resolve and completion.
    final PsiClass psiClass = getTargetClass(originalUElement);

    final boolean needSpecialSymbolsEscaping = OrmCompletionUtil.needSpecialSymbolsEscaping(psiElement);

    return new PsiReference[]{new QuotedPsiReferenceBase<>(elementInfo) {

      @Override
      public boolean isSoft() {
        if (DumbService.isDumb(psiElement.getProject())) return true;
        return isLocatedInMappedSuperclass(originalUElement);
      }

      @Override
      public ResolveResult @NotNull [] multiResolve(final boolean incompleteCode) {
        if (shouldNotResolve()) {
          return ResolveResult.EMPTY_ARRAY;
        }

        // Resolution always uses JPA naming rules, since column references are only built for JPA
        // mappings.
        PhysicalNamingStrategy namingStrategy = getNamingStrategy(psiClass, JpaOrmFramework.INSTANCE);

        List<ResolveResult> result =
        getColumnVariants(getDataSources(psiClass), tablesProvider.fun(originalUElement), namingStrategy, column -> {
          // The column's database name comes first and the annotation value second, the same order
          // used by getDbElementResolveResults.
          if (namingStrategy.compareColumn(column.getName(), elementInfo.myEvaluatedString)) {
            return new PsiElementResolveResult(new DbViewNavigatableResolveTarget(column));
          }
          return null;
        });

        return result.isEmpty() ? ResolveResult.EMPTY_ARRAY : result.toArray(ResolveResult.EMPTY_ARRAY);
      }

      @Override
      public Collection<LookupElement> getVariantsCollection() {
        // Completion filters tables with the default naming strategy, while resolution uses the
        // class's strategy.
        Collection<DbDataSource> dataSources = getDataSources(psiClass);
        return OrmCompletionUtil.escapeIfNeeded(
          getColumnVariants(dataSources, tablesProvider.fun(originalUElement), COLUMN_LOOKUP_MAPPER),
          needSpecialSymbolsEscaping
        );
      }

      @Override
      public @NotNull String getUnresolvedMessagePattern() {
        if (shouldNotResolve()) {
          return super.getUnresolvedMessagePattern();
        }
        return JpaMessages.message("cannot.resolve.column.0");
      }
    }};
  }

  /**
   * Picks the naming strategy for JPA classes. The first persistence role whose facet names a
   * strategy class known to PhysicalNamingStrategy is used; otherwise Spring Boot projects get the
   * Spring strategy. Every other case, including a null class or another framework, gets the
   * standard strategy.
   */
  public static @NotNull PhysicalNamingStrategy getNamingStrategy(PsiClass psiClass, OrmFramework ormFramework) {
    if (psiClass != null && ormFramework == JpaOrmFramework.INSTANCE) {
      for (final PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(psiClass)) {
        // Unknown strategy class names give null from fromFqn and the next role is tried.
        String namingStrategyString = role.getFacet().getNamingStrategy(role.getPersistenceUnit());
        if (namingStrategyString != null) {
          PhysicalNamingStrategy namingStrategy = PhysicalNamingStrategy.fromFqn(namingStrategyString);
          if (namingStrategy != null) {
            return namingStrategy;
          }
        }
      }
      if (JpaUtils.isSpringBootProject(psiClass.getProject())) {
        return SpringPhysicalNamingStrategy.INSTANCE;
      }
    }
    return DEFAULT_NAMING_STRATEGY;
  }

  public static ResolveResult[] getDbElementResolveResults(Collection<? extends DbElement> elements, String name) {
    return getDbElementResolveResults(elements, name, (name1, name2) -> Comparing.equal(name1, name2, false));
  }

  /**
   * Wraps every element whose name matches into a navigatable resolve result. The comparator
   * receives the element's name first and the requested name second. An empty match returns the
   * shared empty array.
   */
  public static ResolveResult[] getDbElementResolveResults(Collection<? extends DbElement> elements,
                                                           String name, BiFunction<String, String, Boolean> namesComparator) {
    SmartList<ResolveResult> result = new SmartList<>();
    ContainerUtil.process(elements, element -> {
      if (namesComparator.apply(element.getName(), name))
        result.add(new PsiElementResolveResult(new DbViewNavigatableResolveTarget(element)));
      return true;
    });
    return result.isEmpty() ? ResolveResult.EMPTY_ARRAY : result.toArray(ResolveResult.EMPTY_ARRAY);
  }

  /**
   * Finds the nearest PSI member at or above the element, mapped back from a completion copy to
   * the original. Without a PSI member it falls back to the UAST search, which always allows a
   * class. When allowClass is false, a class found here gives null.
   */
  public static @Nullable PsiMember getTargetMember(PsiElement element, boolean allowClass) {
    PsiMember thisMember = PsiTreeUtil.getParentOfType(element, PsiMember.class, false);
    if (thisMember == null) {
      UElement uElement = UastContextKt.toUElement(element);
      return uElement != null ? getTargetMember(uElement, true, null) : null;
    }

    if (thisMember instanceof PsiClass && !allowClass) {
      return null;
    }

    return CompletionUtil.getOriginalElement(thisMember);
  }

  public static PsiMember getTargetMember(UElement uElement, boolean allowClass, JavaeeClass searchedAnnotationFqn) {
    UElement parent = UastUtils.getParentOfType(uElement, UField.class);
    if (parent == null) {
      parent = UastUtils.getParentOfType(uElement, UMethod.class);
    }

    // A class is only taken as the target when no field or method encloses the element.
    if (parent == null && allowClass) {
      parent = UastUtils.getContainingUClass(uElement);
    }

    // prefer an accessor method that carries the searched annotation
    if (searchedAnnotationFqn != null
        && parent != null
        && parent.getSourcePsi() != null) {
      PsiElement sourcePsi = parent.getSourcePsi();
      if (sourcePsi instanceof PsiNameIdentifierOwner) {
        // findAny returns some matching accessor, with no fixed preference when several carry the
        // annotation.
        return JpaUtil.getAccessingMethodsFor(((PsiNameIdentifierOwner)parent.getSourcePsi()).getIdentifyingElement())
          .stream()
          .filter(method -> method.hasAnnotation(searchedAnnotationFqn.javax()) || method.hasAnnotation(searchedAnnotationFqn.jakarta()))
          .findAny()
          .orElse((PsiMember)parent.getJavaPsi());
      }
    }

    return parent != null && parent.getJavaPsi() != null ? (PsiMember)parent.getJavaPsi() : null;
  }

  /**
   * Returns the class itself when the target member is a class, or the class containing it
   * otherwise; null input or no member gives null.
   */
  public static @Nullable PsiClass getTargetClass(final PsiElement element) {
    if (element == null) return null;

    PsiMember member = getTargetMember(element, true);
    return member instanceof PsiClass ? (PsiClass)member : member != null ? member.getContainingClass() : null;
  }

  /**
   * A UAST class is its own target; any other element uses its containing class.
   */
  public static @Nullable PsiClass getTargetClass(UElement uElement) {
    if (uElement == null) return null;

    if (uElement instanceof UClass uClass) return uClass.getJavaPsi();
    UClass containingUClass = UastUtils.getContainingUClass(uElement);
    return containingUClass == null ? null : containingUClass.getJavaPsi();
  }

  /**
   * Decides whether a database table fits the table info. A null info accepts every table. A
   * variant matches when each of its parts is unset or equal to the table's part: name and schema
   * through the naming strategy, catalog ignoring case. Any matching variant is enough.
   */
  public static boolean isTableAccepted(final DasObject dbTable, final TableInfo tableInfo, final PhysicalNamingStrategy namingStrategy) {
    if (tableInfo == null) return true;

    for (TableInfo variant : tableInfo.suitableVariants()) {
      // A null name accepts any table name; empty schema and catalog accept any schema and
      // catalog.
      if ((variant.name == null || namingStrategy.compareTable(variant.name, dbTable.getName())) && (StringUtil.isEmpty(variant.schema) ||
                                                                                                    namingStrategy.compareSchema(variant.schema,
                                                                                                                                 DasUtil.getSchema(
                                                                                                                                   dbTable))) &&
          (StringUtil.isEmpty(variant.catalog) || variant.catalog.equalsIgnoreCase(DasUtil.getCatalog(dbTable)))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Computes the value the reference works on and how many quote characters to trim. It prefers
   * the value of the whole string concatenation when it is fully known, and otherwise falls back
   * to the member's computed value.
   */
  private static PsiElementInfo<PsiElement> getElementInfo(final UElement uElement, final PsiElement psiElement) {
    String originalValue = null;
    if (uElement instanceof UExpression) {
      final UStringConcatenationsFacade concatenation = UStringConcatenationsFacade.createFromTopConcatenation((UExpression)uElement);
      if (concatenation != null) {
        originalValue = concatenation.asPartiallyKnownString().getValueIfKnown();
      }
    }

    // An unknown or empty concatenation value falls back to the annotation member's computed
    // value.
    if (StringUtil.isEmpty(originalValue)) originalValue = String.valueOf(JamCommonUtil.computeMemberValue(psiElement));
    final String stringValue = QuotedValueConverter.unquote(originalValue);
    // offsets of the opening and closing quotes; the closing one is skipped when the quotation is not closed
    final int startOffset = Strings.areSameInstance(originalValue, stringValue) ? 0 : calculateQuoteLength(originalValue);
    // Example: a value starting with a single quote and closed gives offsets 1 and 1; if the
    // closing quote is missing, the offsets are 1 and 0, which shouldNotResolve treats as an
    // error.
    final int endOffset = Strings.areSameInstance(originalValue, stringValue) || QuotedValueConverter.quotationIsNotClosed(originalValue) ? 0 : startOffset;

    return new PsiElementInfo<>(psiElement, startOffset, endOffset, stringValue);
  }

  /**
   * Adds the quote sign as a tail to every lookup element, so that choosing a variant inserts the
   * closing quote. An empty quote sign leaves the elements unchanged.
   */
  public static Collection<LookupElement> setTailType(final Collection<LookupElement> variantsCollection, final String quoteSign) {
    if (StringUtil.isEmpty(quoteSign)) {
      return variantsCollection;
    }
    final MyTailType tailType = new MyTailType(quoteSign);
    return ContainerUtil.map(variantsCollection, element -> {
      return TailTypeDecorator.withTail(element, tailType);
    });
  }

  /**
   * Finds the data source of the class's JPA entity through its associated data store. The result
   * holds at most one data source; any missing step yields an empty list, which every variant
   * helper treats as "no candidates".
   */
  public static Collection<DbDataSource> getDataSources(@Nullable PsiClass psiClass) {
    return Optional.ofNullable(psiClass)
      .map(it ->
             OrmUtil.INSTANCE.getOrmEntityForPsiClass(JpaOrmFramework.INSTANCE, it)
           )
      .map(it -> OrmUtil.INSTANCE.getAssociatedDataStore(it))
      .map(it ->
             DbPsiFacade
               .getInstance(psiClass.getProject())
               .findDataSource(it.getId())
           )
      .map(it -> List.of(it))
      .orElse(List.of());
  }

  /**
   * Base for references to database objects; besides resolution it offers quick-fixes that set up
   * a persistence facet or assign a data source.
   */
  public abstract static class DataSourceRelatedReference<T extends PsiElement> extends PsiPolyVariantReferenceBase<T> implements EmptyResolveMessageProvider, LocalQuickFixProvider {
    private final OrmFramework ormFramework;

    protected DataSourceRelatedReference(@NotNull OrmFramework ormFramework, T element) {
      super(element);
      this.ormFramework = ormFramework;
    }

    public @NotNull OrmFramework getOrmFramework() {
      return ormFramework;
    }

    /**
     * With no module there are no fixes. Without any persistence facet in a JPA setting, it offers
     * to add a facet; otherwise it offers fixes that assign a data source to the unit. Fixes from
     * extensions are always appended after these.
     */
    @Override
    public LocalQuickFix @Nullable [] getQuickFixes() {
      final com.intellij.openapi.module.Module module = ModuleUtilCore.findModuleForPsiElement(getElement());
      if (module == null) return LocalQuickFix.EMPTY_ARRAY;
      final List<PersistenceFacet> facets = PersistenceCommonUtil.getAllPersistenceFacetsWithDependencies(module);

      final Stream<LocalQuickFix> extQuickFixes =
        DataSourceRelatedReferenceFixProvider.EP_NAME.getExtensionList().stream()
          .flatMap(e -> Arrays.stream(Objects.requireNonNull(e.getQuickFixes(this))));

      final LocalQuickFix[] quickFixes;
      if (facets.isEmpty() && ormFramework == JpaOrmFramework.INSTANCE) {
        quickFixes = JpaDomFacetInspection.createAddFacetQuickFix(JamCommonUtil.getAllDependentModules(module));
      }
      else {
        quickFixes = JpaDataSourceORMInspection.createUnitDataSourceQuickFixes(ormFramework, getElement(), new EntityMappingsImpl(module));
      }
      return Stream.concat(Arrays.stream(quickFixes), extQuickFixes).toList().toArray(LocalQuickFix.EMPTY_ARRAY);
    }
  }

  /**
   * Reference whose range skips the surrounding quotes and whose completion re-inserts the opening
   * quote as a tail. A start offset different from the end offset marks an unclosed quotation.
   */
  public abstract static class QuotedPsiReferenceBase<T extends PsiElement> extends DataSourceRelatedReference<T> implements HighlightedReference {
    private final int myStartOffset;
    private final int myEndOffset;

    protected QuotedPsiReferenceBase(PsiElementInfo<? extends T> elementMeta) {
      this(JpaOrmFramework.INSTANCE, elementMeta);
    }

    protected QuotedPsiReferenceBase(OrmFramework ormFramework, PsiElementInfo<? extends T> elementMeta) {
      super(ormFramework, elementMeta.myElement);
      myStartOffset = elementMeta.myStartOffset;
      myEndOffset = elementMeta.myEndOffset;
    }

    @Override
    protected TextRange calculateDefaultRangeInElement() {
      final TextRange textRange = super.calculateDefaultRangeInElement();
      // Example: a default range of [0, 9) with offsets 1 and 1 becomes [1, 8); zero offsets keep
      // the full range.
      return myStartOffset == 0 && myEndOffset == 0 ? textRange : new TextRange(textRange.getStartOffset() + myStartOffset, textRange.getEndOffset() - myEndOffset);
    }

    /**
     * Unequal offsets occur only when the closing quote is missing.
     */
    protected boolean shouldNotResolve() {
      return myStartOffset != myEndOffset;
    }

    @Override
    public @NotNull @InspectionMessage String getUnresolvedMessagePattern() {
      return XmlDomBundle.message("dom.inspections.invalid.value.quotation");
    }

    public abstract Collection<LookupElement> getVariantsCollection();

    public Object @NotNull [] getVariants() {
      return setTailType(getVariantsCollection()).toArray();
    }

    /**
     * When the value was quoted, reads the opening quote from the element text and uses it as the
     * completion tail.
     */
    protected Collection<LookupElement> setTailType(final Collection<LookupElement> variantsCollection) {
      if (myStartOffset == 0) {
        return variantsCollection;
      }

      final int start = super.calculateDefaultRangeInElement().getStartOffset();
      // The quote is taken from the start of the untrimmed range, with length equal to the start
      // offset.
      final String quote = getElement().getText().substring(start, start + myStartOffset);
      return ORMReferencesUtil.setTailType(variantsCollection, quote);
    }
  }

  /**
   * Shared info with empty name, schema and catalog, returned when no table can be worked out;
   * unlike null, which makes isTableAccepted accept every table, it still goes through the naming
   * strategy comparison.
   */
  public static final TableInfo NO_TABLE_INFO = new TableInfo("", "", "");
  /**
   * Used whenever no naming strategy is configured or the framework is not JPA.
   */
  public static final PhysicalNamingStrategy DEFAULT_NAMING_STRATEGY = PhysicalNamingStrategyStandardImpl.INSTANCE;


  /**
   * Candidates for a table name: all tables of the class's data source, filtered by the "schema"
   * attribute of the annotation around the element.
   */
  public static final Function<UElement, Collection<DbTable>> GENERAL_TABLE_REFERENCES_PROVIDER = uElement -> {
    Pair<PsiAnnotation, String> psiTableAnnotationEntry = UAnnotationUtils.getContainingAnnotationEntry(uElement);
    if (psiTableAnnotationEntry == null || psiTableAnnotationEntry.getFirst() == null) {
      return ContainerUtil.emptyList();
    }
    PsiClass targetClass = getTargetClass(uElement);
    return getTableVariants(getDataSources(targetClass),
                            getStringParameter(psiTableAnnotationEntry.getFirst(), "schema"),
                            getNamingStrategy(targetClass, JpaOrmFramework.INSTANCE));
  };

  /**
   * Candidates for a column annotation's table: the tables matching the primary and secondary
   * tables of every entity mapped by the class.
   */
  public static final Function<UElement, Collection<DbTable>> COLUMN_ANNO_TABLE_PROVIDER = uElement -> {
    final PsiClass psiClass = getTargetClass(uElement);
    if (psiClass == null) return Collections.emptyList();

    return getColumnTableVariants(getDataSources(psiClass),
                                  JpaUtil.getPersistentObjectsOfClass(psiClass, PersistentEntity.class),
                                  FunctionUtil.id());
  };

  /**
   * Candidates for a catalog name: the model roots of the class's data source.
   */
  public static final Function<UElement, Collection<DbElement>> CATALOG_NAME_PROVIDER =
      uElement -> getCatalogVariants(getDataSources(getTargetClass(uElement)));

  /**
   * Candidates for a schema name: schemas holding the table or sequence named in the same
   * annotation. A sequence generator's "sequenceName" is used; a table generator's "table"
   * attribute; any other annotation's "name" attribute.
   */
  public static final Function<UElement, Collection<DbElement>> SCHEMA_NAME_PROVIDER = uElement -> {
    Pair<PsiAnnotation, String> psiTableAnnotationEntry = UAnnotationUtils.getContainingAnnotationEntry(uElement);
    if (psiTableAnnotationEntry == null || psiTableAnnotationEntry.getFirst() == null) {
      return ContainerUtil.emptyList();
    }

    String tableName = null;
    String sequenceName = null;

    if (JpaAnnotationConstants.SEQUENCE_GENERATOR_ANNO.isFqn(psiTableAnnotationEntry.getFirst().getQualifiedName())) {
      sequenceName = getStringParameter(psiTableAnnotationEntry.getFirst(), "sequenceName");
    }
    else {
      final String attrName =
        JpaAnnotationConstants.TABLE_GENERATOR_ANNO.isFqn(psiTableAnnotationEntry.getFirst().getQualifiedName()) ? "table" : "name";
      tableName = getStringParameter(psiTableAnnotationEntry.getFirst(), attrName);
    }

    PsiClass targetClass = getTargetClass(uElement);

    Collection<DbDataSource> dataSources = getDataSources(targetClass);
    PhysicalNamingStrategy namingStrategy = getNamingStrategy(targetClass, JpaOrmFramework.INSTANCE);

    return getSchemaVariants(dataSources, tableName, sequenceName, namingStrategy);
  };

  /**
   * Candidates for a sequence name: sequences of the class's data source, filtered by the
   * annotation's "schema" attribute.
   */
  public static final Function<UElement, Collection<DbElement>> SEQUENCE_NAME_PROVIDER = uElement -> {
    Pair<PsiAnnotation, String> psiSequenceAnnotationEntry = UAnnotationUtils.getContainingAnnotationEntry(uElement);
    if (psiSequenceAnnotationEntry == null) {
      return Collections.emptyList();
    }
    final Collection<DbDataSource> dataSources = getDataSources(getTargetClass(uElement));
    return getSequenceVariants(dataSources, getStringParameter(psiSequenceAnnotationEntry.getFirst(), "schema"));
  };

  /**
   * Table for columns listed inside a nested annotation, such as a unique constraint within a
   * table annotation: the outer annotation's "name" table, widened to embedding entities for
   * embeddables.
   */
  public static final Function<UElement, TableInfo> COLUMN_FOR_CONSTRAINT_ANNO_REFERENCE_PROVIDER = (uElement) -> {
    PsiAnnotation psiTableAnnotation = getTopPsiAnnotation(uElement);
    if (psiTableAnnotation == null) {
      return NO_TABLE_INFO;
    }
    TableInfo tableInfo = getTableInfo(psiTableAnnotation, "name");
    return considerEmbeddableUsages(tableInfo, uElement);
  };

  /**
   * Table for a column annotation. A "table" attribute narrows the entity lookup to that primary
   * or secondary table. Without it, a CollectionTable annotation on the enclosing declaration
   * supplies the table, and an ElementCollection annotation gives the default collection table
   * name. Otherwise the entity table is used.
   */
  public static final Function<UElement, TableInfo> GENERAL_COLUMN_INFO_PROVIDER = (uElement) -> {
    UAnnotation uTableAnnotation = UastUtils.getParentOfType(uElement, UAnnotation.class);
    PsiElement context = uElement.getSourcePsi();
    if (uTableAnnotation == null || context == null) {
      return NO_TABLE_INFO;
    }
    // The attribute is evaluated, so constants and concatenations give their value; a missing
    // attribute leaves the name null.
    String specifiedName = Optional.ofNullable(uTableAnnotation.findAttributeValue("table"))
      .map(it -> it.evaluate())
      .map(it -> it.toString())
      .orElse(null);
    if (StringUtil.isEmpty(specifiedName)) {
      // The search for the enclosing declaration stops at the class, so class-level annotations
      // are not taken for member-level ones.
      UDeclaration uParentDeclaration =
        UastUtils.getParentOfType(uElement, UDeclaration.class, false, UClass.class);
      PsiModifierListOwner asJavaPsiElement = UElementKt.getAsJavaPsiElement(uParentDeclaration, PsiModifierListOwner.class);
      PsiAnnotation annotation = AnnotationUtil.findAnnotation(
        asJavaPsiElement,
        JpaAnnotationConstants.COLLECTION_TABLE_ANNO.fqn(context)
      );
      if (annotation != null) {
        TableInfo tableInfo = getTableInfo(annotation, "name");
        return considerEmbeddableUsages(tableInfo, uElement);
      }
      if (AnnotationUtil.findAnnotation(
        asJavaPsiElement,
        JpaAnnotationConstants.ELEMENT_COLLECTION_ANNO.fqn(context)
      ) != null) {
        return getCollectionElementDefaultTableName(uElement, specifiedName);
      }
    }
    // Reached with a specified name or when no collection annotation is present; embeddable
    // classes widen the result to every embedding entity.
    TableInfo tableInfo = getEntityTableInfo(uElement, null, specifiedName);
    return considerEmbeddableUsages(tableInfo, uElement, specifiedName);
  };

  /**
   * Table for a join column. Inside a join table or collection table it is that table. Inside an
   * association override it is the table of the overridden attribute's entity, if found. Otherwise
   * it is the table of the class holding the join column, narrowed by the join column's "table"
   * attribute.
   */
  public static final Function<UElement, TableInfo> JOIN_COLUMN_INFO_PROVIDER = (uElement) -> {
    Pair<UAnnotation, String> containingAnnotationEntry = UAnnotationUtils.getContainingUAnnotationEntry(uElement);
    if (containingAnnotationEntry == null) {
      return NO_TABLE_INFO;
    }
    UAnnotation containingUAnnotation = containingAnnotationEntry.getFirst();
    Pair<PsiAnnotation, String> parentalAnnotationEntry = UAnnotationUtils.getContainingAnnotationEntry(containingUAnnotation);
    // Prefers an accessor carrying JoinColumn, so mappings placed on getters find the right
    // member.
    PsiMember targetMember = getTargetMember(uElement, true, JpaAnnotationConstants.JOIN_COLUMN_ANNO);

    PsiAnnotation annotationJavaPsi = containingUAnnotation.getJavaPsi();
    String specifiedName = annotationJavaPsi == null
                           ? null
                           : ORMReferencesUtil.getStringParameter(annotationJavaPsi, "table");
    if (parentalAnnotationEntry != null) {
      PsiAnnotation parentalAnnotation = parentalAnnotationEntry.getFirst();
      String parentalAnnoFqn = parentalAnnotation.getQualifiedName();

      if (JpaAnnotationConstants.JOIN_TABLE_ANNO.isFqn(parentalAnnoFqn)
          || JpaAnnotationConstants.COLLECTION_TABLE_ANNO.isFqn(parentalAnnoFqn)
      ) {
        return getTableInfo(parentalAnnotation, "name");
      }
      else if (JpaAnnotationConstants.ASSOCIATION_OVERRIDE_ANNO.isFqn(parentalAnnoFqn)) {
        TableInfo tableInfo = getEmbeddedAttributeTableInfo(parentalAnnotationEntry.getFirst(), targetMember, uElement.getJavaPsi(), specifiedName);
        if (tableInfo != null) {
          return tableInfo;
        }
      }
    }
    if (targetMember == null) {
      return NO_TABLE_INFO;
    }
    // getEntityClass with target=false picks the owning side's class, whose table holds the join
    // column.
    TableInfo tableInfo = getEntityTableInfo(getEntityClass(targetMember, false), uElement.getJavaPsi(), specifiedName);
    return considerEmbeddableUsages(tableInfo, uElement);
  };

  /**
   * Table for a referencedColumnName. In a join table or collection table, joinColumns refer to
   * the owning entity and inverseJoinColumns to the target entity; elsewhere inside those
   * annotations there is no table. Outside them the referenced column belongs to the
   * relationship's target entity.
   */
  public static final Function<UElement, TableInfo> REFERENCED_COLUMN_INFO_PROVIDER = (uElement) -> {
    PsiElement psiElement = uElement.getSourcePsi();
    if (psiElement == null) return NO_TABLE_INFO;
    PsiAnnotation topPsiAnnotation = getTopPsiAnnotation(uElement);
    boolean isTargetEntity;
    if (topPsiAnnotation != null
        && (JpaAnnotationConstants.JOIN_TABLE_ANNO.isFqn(topPsiAnnotation.getQualifiedName())
            || JpaAnnotationConstants.COLLECTION_TABLE_ANNO.isFqn(topPsiAnnotation.getQualifiedName()))) {
      PsiAnnotationMemberValue joinColumns = topPsiAnnotation.findAttributeValue("joinColumns");
      PsiAnnotationMemberValue inverseColumns = topPsiAnnotation.findAttributeValue("inverseJoinColumns");
      // The element must lie within the joinColumns value, the element itself included, to count
      // as the owner's side.
      if (UastUtils.isUastChildOf(uElement, UastContextKt.toUElement(joinColumns), true)) {
        isTargetEntity = false;
      }
      else {
        if (UastUtils.isUastChildOf(uElement, UastContextKt.toUElement(inverseColumns), true)) {
          isTargetEntity = true;
        }
        else {
          return NO_TABLE_INFO;
        }
      }
    }
    else {
      // Plain join columns reference the target entity's columns.
      isTargetEntity = true;
    }

    if (isTargetEntity) {
      PsiMember member;
      // For an association override, the member comes from the relationship attribute named by the
      // override, looked up among relationship attributes only.
      if (topPsiAnnotation != null
          && JpaAnnotationConstants.ASSOCIATION_OVERRIDE_ANNO.isFqn(topPsiAnnotation.getQualifiedName())) {

        final String attributeName = getStringParameter(topPsiAnnotation, "name");

        final PersistentAttribute base =
          attributeName == null
          ? null
          : ElementPresentationManager.findByName(getPersistenceAttributes(getTargetMember(uElement, true,
                                                                                           JpaAnnotationConstants.ASSOCIATION_OVERRIDE_ANNO),
                                                                           true), attributeName);

        member = base == null ? null : base.getPsiMember();
      }
      else {
        // The top annotation's own name is the annotation whose accessor is preferred; with no top
        // annotation, JoinColumn is used.
        JavaeeClass searchedAnnotationFqn = topPsiAnnotation != null
                                            && topPsiAnnotation.getQualifiedName() != null
                                            ? JavaeeClass.create(topPsiAnnotation.getQualifiedName())
                                            : JpaAnnotationConstants.JOIN_COLUMN_ANNO;
        member = getTargetMember(uElement, false, searchedAnnotationFqn);
      }
      TableInfo tableInfo = getEntityTableInfo(getEntityClass(member, true), psiElement);
      return considerEmbeddableUsages(tableInfo, uElement);
    }
    else {
      // The owner's table is the table of the class around the element.
      TableInfo tableInfo = getEntityTableInfo(uElement, null, null);
      return considerEmbeddableUsages(tableInfo, uElement);
    }
  };

  /**
   * Table for a primary key join column: inside a secondary table annotation it is that secondary
   * table, otherwise the entity's table.
   */
  public static final Function<UElement, TableInfo> PRIMARY_KEY_COLUMN_INFO_PROVIDER = (uElement) -> {
    final PsiAnnotation psiParentAnnotation = getTopPsiAnnotation(uElement);
    if (psiParentAnnotation != null && JpaAnnotationConstants.SECONDARY_TABLE_ANNO.isFqn(psiParentAnnotation.getQualifiedName())) {
      TableInfo tableInfo = getTableInfo(psiParentAnnotation, "name");
      return considerEmbeddableUsages(tableInfo, uElement);
    }
    TableInfo tableInfo = getEntityTableInfo(uElement, null, null);
    return considerEmbeddableUsages(tableInfo, uElement);
  };

  /**
   * Table for a primary key join column's referenced column. Inside a secondary table it is the
   * entity's primary table. On a member it is the relationship's target entity. On a class it is
   * the superclass's table.
   */
  public static final Function<UElement, TableInfo> PRIMARY_KEY_REFERENCED_COLUMN_INFO_PROVIDER = (uElement) -> {
    PsiAnnotation psiParentAnnotation = getTopPsiAnnotation(uElement);

    if (psiParentAnnotation != null && JpaAnnotationConstants.SECONDARY_TABLE_ANNO.isFqn(psiParentAnnotation.getQualifiedName())) {
      TableInfo tableInfo = getEntityTableInfo(uElement, null, null);
      return considerEmbeddableUsages(tableInfo, uElement);
    }

    // A member carrying PrimaryKeyJoinColumn on an accessor is preferred; class-level use falls to
    // the superclass branch.
    PsiMember member = getTargetMember(uElement, false, JpaAnnotationConstants.PRIMARY_KEY_JOIN_COLUMN_ANNO);
    if (member == null) {
      final PsiClass psiClass = getTargetClass(uElement);
      // No class around the element yields null, which makes isTableAccepted accept every table.
      if (psiClass == null) return null;

      // The subclass is passed as the source so the model browser uses its persistence units.
      TableInfo tableInfo = getEntityTableInfo(psiClass.getSuperClass(), psiClass, null);
      return considerEmbeddableUsages(tableInfo, uElement);
    }
    else {
      TableInfo tableInfo = getEntityTableInfo(getEntityClass(member, true), uElement.getJavaPsi(), null);
      return considerEmbeddableUsages(tableInfo, uElement);
    }
  };

  /**
   * Table for a discriminator column: always the entity's own table, widened for embeddables.
   */
  public static final Function<UElement, TableInfo> DISCRIMINATOR_TABLE_INFO_PROVIDER = (uElement) -> {
    return considerEmbeddableUsages(getEntityTableInfo(uElement, null, null), uElement);
  };

  /**
   * Table for a table generator: the annotation's "table" attribute, or the entity table when the
   * annotation is a Table annotation with no name.
   */
  public static final Function<UElement, TableInfo> TABLE_GENERATOR_INFO_PROVIDER = (uElement) -> {
    final Pair<PsiAnnotation, String> annotationEntry = UAnnotationUtils.getContainingAnnotationEntry(uElement);
    if (annotationEntry != null && annotationEntry.getFirst() != null) {
      TableInfo tableInfo = getTableInfo(annotationEntry.getFirst(), "table");
      return considerEmbeddableUsages(tableInfo, uElement);
    }
    return ORMReferencesUtil.NO_TABLE_INFO;
  };

  public static final Function<DbColumn, String> COLUMN_MAPPER = column -> column.getName();

  /**
   * Table lookup items show the object kind (table, view and so on) as type text and match typed
   * text regardless of case.
   */
  public static final Function<DbTable, LookupElement> TABLE_LOOKUP_MAPPER = table -> {
    final Dbms dbms = DbImplUtilCore.getDbms(table);
    String kindName = DbPresentationCore.getPresentableName(table.getKind(), dbms);
    return LookupElementBuilder.create(table).withIcon(table.getIcon()).withTypeText(kindName).withCaseSensitivity(false);
  };

  /**
   * Column lookup items show the column's data type specification as type text.
   */
  public static final Function<DbColumn, LookupElement> COLUMN_LOOKUP_MAPPER = column -> {
    String typeName = column.getDasType().toDataType().getSpecification();
    return LookupElementBuilder.create(column).withIcon(column.getIcon()).withTypeText(typeName).withCaseSensitivity(false);
  };

  public static final Function<DbElement, LookupElement> SEQUENCE_LOOKUP_MAPPER = element -> LookupElementBuilder.create(element).withCaseSensitivity(false);
  public static final Function<DbElement, LookupElement> CATALOG_LOOKUP_MAPPER = element -> LookupElementBuilder.create(element).withCaseSensitivity(false);
  public static final Function<DbElement, LookupElement> SCHEMA_LOOKUP_MAPPER = element -> LookupElementBuilder.create(element).withCaseSensitivity(false);

  /**
   * Reads an object's name; used to compare a blank schema name with the data sources' schemas.
   */
  private static final Function<DasObject, String> DB_ELEMENT_NAME_MAPPER = DasUtil.TO_NAME;


  /**
   * Carries the element, the quote lengths to trim at each end, and the unquoted value that
   * resolution compares against.
   */
  public static final class PsiElementInfo<T extends PsiElement> {
    private final T myElement;
    private final int myStartOffset;
    private final int myEndOffset;
    public final String myEvaluatedString;

    public PsiElementInfo(T element, int startOffset, int endOffset, String evaluatedString) {
      myElement = element;
      myStartOffset = startOffset;
      myEndOffset = endOffset;
      myEvaluatedString = evaluatedString;
    }
  }

  /**
   * Table info that stands for several tables at once, used when an embeddable is mapped into
   * several entities; its own empty fields are never matched, only the held tables are.
   */
  public static class MultipleTableInfo extends TableInfo {
    private final Collection<TableInfo> myTables;

    public MultipleTableInfo(Collection<TableInfo> tables) {
      super("", "", "");
      myTables = tables;
    }

    @Override
    Collection<TableInfo> suitableVariants() {
      return myTables;
    }
  }

  /**
   * Describes a table by name, schema and catalog; schema and catalog may be null when the
   * annotation leaves them out, which isTableAccepted treats as "any".
   */
  public static class TableInfo {
    public final String name;
    public final String schema;
    public final String catalog;

    public TableInfo(String name, String schema, String catalog) {
      this.name = name;
      this.schema = schema;
      this.catalog = catalog;
    }

    /**
     * Returns the variants isTableAccepted tries; a plain table info tries only itself.
     */
    Collection<TableInfo> suitableVariants() {
      return new SmartList<>(this);
    }
  }

  /**
   * Completion tail that inserts fixed text after the chosen item and moves the caret past it.
   */
  private static class MyTailType extends TailType {
    private final String myText;

    MyTailType(final String text) {
      myText = text;
    }

    @Override
    public int processTail(@NotNull final Editor editor, final int tailOffset) {
      // Empty text leaves the document and the caret unchanged.
      if (StringUtil.isEmpty(myText)) {
        return tailOffset;
      }
      editor.getDocument().insertString(tailOffset, myText);
      return moveCaret(editor, tailOffset, myText.length());
    }
  }
}
