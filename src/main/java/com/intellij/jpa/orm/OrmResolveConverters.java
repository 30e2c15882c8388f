/*
 * Resolves and completes the names written in JPA ORM XML mapping values (catalog, schema, table,
 * sequence and column) against the database objects of the data sources attached to the mappings
 * file or its persistence unit. Each nested resolver follows the same path:
 * getReferenceVariantsCollection gathers the candidate database elements, getReferenceVariants
 * turns them into lookup items and adjusts them for a leading quote through setTailType, and
 * multiResolveReference matches the written name against the same candidates. Shared static
 * helpers find the enclosing mappings root, persistence unit, entity, attribute and table-info
 * provider. The join-column helpers work out which class supplies the table for a referenced
 * column.
 */
package com.intellij.jpa.orm;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbColumn;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbTable;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.ORMReferencesUtil;
import com.intellij.jpa.highlighting.JpaDataSourceORMInspection;
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework;
import com.intellij.jpa.model.JavaeePersistenceORMResolveConverters;
import com.intellij.jpa.model.xml.persistence.mapping.AssociationOverride;
import com.intellij.jpa.model.xml.persistence.mapping.ColumnBase;
import com.intellij.jpa.model.xml.persistence.mapping.JoinColumn;
import com.intellij.jpa.model.xml.persistence.mapping.JoinTable;
import com.intellij.jpa.model.xml.persistence.mapping.PrimaryKeyJoinColumn;
import com.intellij.jpa.model.xml.persistence.mapping.SecondaryTable;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.TextRange;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceUtil;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlElement;
import com.intellij.util.Function;
import com.intellij.util.FunctionUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.ElementPresentationManager;
import com.intellij.util.xml.GenericDomValue;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

/**
 * Holds no state; every nested converter reaches the database model only through the static
 * helpers at the bottom, so they all see the same rules for finding data sources.
 */
public final class OrmResolveConverters {
  /**
   * Catalog names are not narrowed by table or schema; every catalog of the reachable data sources
   * is offered.
   */
  public static class CatalogResolverImpl extends JavaeePersistenceORMResolveConverters.CatalogResolver {
    @Override
    protected String getUnresolvedMessage(String s) {
      return JpaMessages.message("cannot.resolve.catalog.0", s);
    }

    @Override
    protected Object[] getReferenceVariants(
      ConvertContext context,
      GenericDomValue<String> catalogGenericDomValue,
      TextRange rangeInElement
    ) {
      // Candidates are computed once, mapped to lookup items, then passed through setTailType so
      // completion respects a quote typed before the name.
      return setTailType(
        ContainerUtil.map(getReferenceVariantsCollection(context), ORMReferencesUtil.CATALOG_LOOKUP_MAPPER),
        catalogGenericDomValue,
        rangeInElement
      ).toArray();
    }

    @Override
    public @NotNull Collection<DbElement> getReferenceVariantsCollection(ConvertContext context) {
      DomElement element = context.getInvocationElement();
      // A null result means the document root is not an entity-mappings element, so the value sits
      // inside another descriptor such as a persistence unit.
      PersistenceMappings mappings = getEntityMappings(element);
      Collection<DbDataSource> dataSources;

      if (mappings == null) {
        // With no mappings root, data sources come from the enclosing persistence unit; with no
        // unit either, the list is empty and no catalogs are offered.
        PersistencePackage persistentUnit = getPersistentUnit(element);
        dataSources = persistentUnit == null ?
                      Collections.emptyList() :
                      PersistenceUtil.getDataSources(element.getManager().getProject(), Collections.singletonList(persistentUnit));
      }
      else {
        dataSources = PersistenceUtil.getDataSources(mappings);
      }

      return ORMReferencesUtil.getCatalogVariants(dataSources);
    }

    @Override
    public ResolveResult @NotNull [] multiResolveReference(String s, ConvertContext context) {
      // When the XML element has no persistence facet, the reference resolves to its own XML
      // element, so it always yields one result and no database lookup runs.
      if (!shouldCheckResolve(context)) {
        return new ResolveResult[]{new PsiElementResolveResult(context.getReferenceXmlElement())};
      }

      // Resolution reuses the completion candidates, so anything offered in completion can also be
      // resolved by name.
      return ORMReferencesUtil.getDbElementResolveResults(getReferenceVariantsCollection(context), s);
    }

    @Override
    public LocalQuickFix[] getQuickFixes(@NotNull ConvertContext context) {
      // Quick fixes are built from the enclosing mappings root, which may be null for values
      // outside a mappings file.
      return getStandardQuickFixes(context);
    }
  }

  /**
   * Behaves like the catalog resolver, but it can narrow schemas by the table named on the parent
   * element.
   */
  public static class SchemaResolverImpl extends JavaeePersistenceORMResolveConverters.SchemaResolver {
    @Override
    protected String getUnresolvedMessage(String s) {
      return JpaMessages.message("cannot.resolve.schema.0", s);
    }

    @Override
    protected Object[] getReferenceVariants(
      ConvertContext context,
      GenericDomValue<String> schemaGenericDomValue,
      TextRange rangeInElement
    ) {
      return setTailType(
        ContainerUtil.map(getReferenceVariantsCollection(context), ORMReferencesUtil.SCHEMA_LOOKUP_MAPPER),
        schemaGenericDomValue,
        rangeInElement
      ).toArray();
    }

    @Override
    public @NotNull Collection<DbElement> getReferenceVariantsCollection(ConvertContext context) {
      DomElement element = context.getInvocationElement();
      PersistenceMappings mappings = getEntityMappings(element);
      Collection<DbDataSource> dataSources;
      String tableName;

      if (mappings == null) {
        PersistencePackage persistentUnit = getPersistentUnit(element);
        dataSources = persistentUnit == null ?
                      Collections.emptyList() :
                      PersistenceUtil.getDataSources(element.getManager().getProject(), Collections.singletonList(persistentUnit));
        // Inside a persistence unit there is no table element to narrow by, so all schemas of the
        // unit's data sources are candidates.
        tableName = null;
      }
      else {
        DomElement parent = element.getParent();
        // The parent's table name is only read when the parent provides table info; otherwise the
        // schema list is left unfiltered by table.
        tableName = parent instanceof TableInfoProvider ? ((TableInfoProvider)parent).getTableName().getValue() : null;
        dataSources = PersistenceUtil.getDataSources(mappings);
      }

      // The third argument, null, leaves the catalog unconstrained even when the parent also names
      // a catalog.
      return ORMReferencesUtil.getSchemaVariants(dataSources, tableName, null);
    }

    @Override
    public ResolveResult @NotNull [] multiResolveReference(String s, ConvertContext context) {
      if (!shouldCheckResolve(context)) {
        return new ResolveResult[]{new PsiElementResolveResult(context.getReferenceXmlElement())};
      }

      return ORMReferencesUtil.getDbElementResolveResults(getReferenceVariantsCollection(context), s);
    }

    @Override
    public LocalQuickFix[] getQuickFixes(@NotNull ConvertContext context) {
      return getStandardQuickFixes(context);
    }
  }

  public static class TableResolverImpl extends JavaeePersistenceORMResolveConverters.TableResolver {
    @Override
    protected String getUnresolvedMessage(String s) {
      return JpaMessages.message("cannot.resolve.table.0", s);
    }

    @Override
    protected Object[] getReferenceVariants(
      ConvertContext context,
      GenericDomValue<String> tableGenericDomValue,
      TextRange rangeInElement
    ) {
      return setTailType(
        ContainerUtil.map(getReferenceVariantsCollection(context), ORMReferencesUtil.TABLE_LOOKUP_MAPPER),
        tableGenericDomValue,
        rangeInElement
      ).toArray();
    }

    /**
     * Tables are only offered inside a mappings file; in any other document the result is empty
     * before any data source is consulted.
     */
    public @NotNull Collection<DbTable> getTableVariants(ConvertContext context) {
      DomElement element = context.getInvocationElement();
      PersistenceMappings mappings = getEntityMappings(element);
      if (mappings == null) {
        return Collections.emptyList();
      }
      DomElement parent = element.getParent();
      Collection<DbTable> tables;

      // A table attribute on a column element may only name tables mapped by the enclosing entity,
      // so candidates come from that entity's tables instead of the whole database.
      if (parent instanceof ColumnBase) {
        PersistentEntity entity = getParentEntity(element);
        // A column outside any entity yields null here, which becomes an empty list at the end of
        // the method.
        tables = entity == null ? null : ORMReferencesUtil.getColumnTableVariants(PersistenceUtil.getDataSources(mappings),
                                                                          Collections.singletonList(entity),
                                                                          FunctionUtil.id());
      }
      else {
        // For other elements every table is a candidate, narrowed by the schema written on the
        // parent when the parent provides table info.
        tables = ORMReferencesUtil.getTableVariants(
          PersistenceUtil.getDataSources(mappings),
          parent instanceof TableInfoProvider ? ((TableInfoProvider)parent).getSchema().getValue() : null
        );
      }

      return tables == null ? Collections.emptyList() : tables;
    }

    @Override
    public @NotNull Collection<DbTable> getReferenceVariantsCollection(ConvertContext context) {
      return getTableVariants(context);
    }

    @Override
    public ResolveResult @NotNull [] multiResolveReference(String s, ConvertContext context) {
      if (!shouldCheckResolve(context)) {
        return new ResolveResult[]{new PsiElementResolveResult(context.getReferenceXmlElement())};
      }

      return ORMReferencesUtil.getDbElementResolveResults(getReferenceVariantsCollection(context), s);
    }

    @Override
    public LocalQuickFix[] getQuickFixes(@NotNull ConvertContext context) {
      return getStandardQuickFixes(context);
    }
  }

  /**
   * Sequences are modelled as DbTable objects whose kind is SEQUENCE, which is why the table
   * lookup mapper is reused below.
   */
  public static class SequenceResolverImpl extends JavaeePersistenceORMResolveConverters.SequenceResolver {
    @Override
    protected String getUnresolvedMessage(String s) {
      return JpaMessages.message("cannot.resolve.sequence.0", s);
    }

    @Override
    protected Object[] getReferenceVariants(
      ConvertContext context,
      GenericDomValue<String> sequenceGenericDomValue,
      TextRange rangeInElement
    ) {
      return setTailType(
        ContainerUtil.map(getReferenceVariantsCollection(context), ORMReferencesUtil.TABLE_LOOKUP_MAPPER),
        sequenceGenericDomValue,
        rangeInElement
      ).toArray();
    }

    /**
     * Like table variants, but only objects of kind SEQUENCE are kept; outside a mappings file the
     * result is empty.
     */
    public @NotNull @Unmodifiable Collection<DbTable> getTableVariants(ConvertContext context) {
      DomElement element = context.getInvocationElement();
      PersistenceMappings mappings = getEntityMappings(element);

      if (mappings == null) {
        return Collections.emptyList();
      }

      DomElement parent = element.getParent();
      return ContainerUtil.findAll(
        ORMReferencesUtil.getTableVariants(
          PersistenceUtil.getDataSources(mappings),
          parent instanceof TableInfoProvider ? ((TableInfoProvider)parent).getSchema().getValue() : null
        ),
        t -> Comparing.equal(t.getKind(), ObjectKind.SEQUENCE)
      );
    }

    @Override
    public @NotNull Collection<DbTable> getReferenceVariantsCollection(ConvertContext context) {
      // Passes the sequence list through an identity mapping so it can be returned under the
      // superclass's collection signature.
      return ContainerUtil.map(getTableVariants(context), FunctionUtil.id());
    }

    @Override
    public ResolveResult @NotNull [] multiResolveReference(String s, ConvertContext context) {
      if (!shouldCheckResolve(context)) {
        return new ResolveResult[]{new PsiElementResolveResult(context.getReferenceXmlElement())};
      }

      return ORMReferencesUtil.getDbElementResolveResults(getReferenceVariantsCollection(context), s);
    }

    @Override
    public LocalQuickFix[] getQuickFixes(@NotNull ConvertContext context) {
      return getStandardQuickFixes(context);
    }
  }

  /**
   * Extensions are asked in registration order and the first non-null answer wins; only if all
   * decline is the nearest ancestor providing table info used, excluding the element itself.
   */
  public static @Nullable Object getTableInfoProvider(DomElement element) {
    for (OrmTableInfoProvider provider : OrmTableInfoProvider.EP_NAME.getExtensionList()) {
      Object tableInfoProvider = provider.getTableInfoProvider(element);
      if (tableInfoProvider != null) {
        return tableInfoProvider;
      }
    }
    return DomUtil.getParentOfType(element, TableInfoProvider.class, true);
  }

  public static class ColumnResolverImpl extends JavaeePersistenceORMResolveConverters.ColumnResolver {
    @Override
    protected String getUnresolvedMessage(String s) {
      return JpaMessages.message("cannot.resolve.column.0", s);
    }

    /**
     * The provider can be an entity, a Java class, a table-info element or null, and each is
     * turned into the table whose columns are offered; any other kind of object fails with an
     * AssertionError. A null table info is still passed on, leaving the column query unconstrained
     * by table.
     */
    public static @NotNull <T> List<T> getColumnVariants(DomElement element, Function<? super DbColumn, ? extends T> mapper) {
      PersistenceMappings mappings = getEntityMappings(element);
      if (mappings == null) {
        return Collections.emptyList();
      }

      Object tableInfoProvider = getTableInfoProvider(element);

      ORMReferencesUtil.TableInfo tableInfo;

      if (tableInfoProvider instanceof PersistentEntity) {
        tableInfo = ORMReferencesUtil.getEntityTableInfo((PersistentEntity)tableInfoProvider, null);
      }
      else if (tableInfoProvider instanceof PsiClass) {
        // A Java class is mapped through the persistent objects of the units that share this
        // element, and only a class backed by an entity yields table info.
        tableInfo = getEntityTableInfo((PsiClass)tableInfoProvider, element);
      }
      else if (tableInfoProvider instanceof TableInfoProvider) {
        // An element with no table name gives null table info, the same as having no provider at
        // all.
        tableInfo = getTableInfo((TableInfoProvider)tableInfoProvider);
      }
      else if (tableInfoProvider == null) {
        tableInfo = null;
      }
      else {
        throw new AssertionError(tableInfoProvider);
      }

      return ORMReferencesUtil.getColumnVariants(PersistenceUtil.getDataSources(mappings), tableInfo, mapper);
    }

    @Override
    protected Object[] getReferenceVariants(
      ConvertContext context,
      GenericDomValue<String> columnGenericDomValue,
      TextRange rangeInElement
    ) {

      return setTailType(
        ContainerUtil.map(getReferenceVariantsCollection(context), ORMReferencesUtil.COLUMN_LOOKUP_MAPPER),
        columnGenericDomValue,
        rangeInElement
      ).toArray();
    }

    @Override
    public @NotNull Collection<DbColumn> getReferenceVariantsCollection(ConvertContext context) {
      // The identity mapper keeps the raw DbColumn objects so resolve and completion share one
      // candidate list.
      return getColumnVariants(context.getInvocationElement(), FunctionUtil.id());
    }

    @Override
    public ResolveResult @NotNull [] multiResolveReference(String s, ConvertContext context) {
      if (!shouldCheckResolve(context)) {
        return new ResolveResult[]{new PsiElementResolveResult(context.getReferenceXmlElement())};
      }

      // The mapper doubles as a filter: a column whose name equals the written text, ignoring
      // case, becomes a result and every other column maps to null.
      List<ResolveResult> result = getColumnVariants(context.getInvocationElement(), col -> Comparing.equal(col.getName(), s, false) ? new PsiElementResolveResult(col) : null);
      return result.isEmpty() ? ResolveResult.EMPTY_ARRAY : result.toArray(ResolveResult.EMPTY_ARRAY);
    }

    @Override
    public LocalQuickFix[] getQuickFixes(@NotNull ConvertContext context) {
      return getStandardQuickFixes(context);
    }
  }

  /**
   * Decides whether a join column refers to the owning side or to the relationship's target.
   * Inside a join table, plain join columns point at the owner and inverse join columns at the
   * target; a column in neither list is an AssertionError. Every join column outside a join table
   * points at the target. Example: in a join table, an inverse join column under a relationship to
   * Order returns the Order target class, while a plain join column returns the owner's class.
   */
  public static @Nullable Object getReferencedJoinColumnTableInfoProvider(JoinColumn joinColumn) {
    final DomElement jcParent = joinColumn.getParent();

    boolean ref;
    if (jcParent instanceof JoinTable joinTable) {
      if (joinTable.getJoinColumns().contains(joinColumn)) {
        ref = false;
      }
      else if (joinTable.getInverseJoinColumns().contains(joinColumn)) {
        ref = true;
      }
      else {
        throw new AssertionError();
      }
    }
    else {
      ref = true;
    }

    PersistentObject owner = getParentObject(joinColumn);

    if (ref) {
      PersistentAttribute attribute;

      if (jcParent instanceof AssociationOverride) {
        // Under an association override, the overridden attribute is found by the override's name
        // among the owner class's persistence attributes; a missing name or owner leaves the
        // attribute null.
        PsiClass ownerClass = owner == null ? null : owner.getClazz().getValue();
        String attributeName = ((AssociationOverride)jcParent).getName().getValue();
        attribute = attributeName == null ? null : (PersistentAttribute)ElementPresentationManager.findByName(ORMReferencesUtil.getPersistenceAttributes(ownerClass, true), attributeName);
      }
      else {
        attribute = getParentAttribute(joinColumn);
      }

      // Only relationship attributes have a target class; any other attribute, or none, gives
      // null.
      return attribute instanceof PersistentRelationshipAttribute ?
             PersistenceCommonUtil.getTargetClass((PersistentRelationshipAttribute)attribute) : null;
    }
    else {
      PsiClass ownerClass = owner == null ? null : owner.getClazz().getValue();
      // Falls back to the persistent object itself when its class value is unset, so the caller
      // still gets something that can provide table info.
      return ownerClass != null ? ownerClass : owner;
    }
  }

  /**
   * For a secondary table the enclosing entity is returned. Otherwise, if the enclosing attribute
   * has a Java member, its target entity type is resolved to a class, and a non-class type gives
   * null. With no member, the first superclass of the entity's class that maps to a table is
   * returned. Example: entity C extends B extends A, where only A maps to an entity with table
   * info, so the search starts at B, skips it and returns A.
   */
  public static @Nullable Object getReferencedPrimaryKeyJoinColumnTableInfoProvider(PrimaryKeyJoinColumn column) {
    final Object result;
    final DomElement parent = column.getParent();
    if (parent instanceof SecondaryTable) {
      result = getParentEntity(column); //first entity: PK fields of PK join table of a related entity
    }
    else {
      final PersistentAttribute pk = getParentAttribute(column);
      final PersistentEntity entity = getParentEntity(column);

      PsiMember member = pk == null ? null : pk.getPsiMember();
      if (member == null) {
        final PsiClass ownerClass = entity == null ? null : entity.getClazz().getValue();
        PsiClass superWithTable = null;
        if (ownerClass != null) {
          mySupers:
          for (PsiClass aSuper : JamCommonUtil.getSuperClassList(ownerClass.getSuperClass())) {
            final ORMReferencesUtil.TableInfo info = getEntityTableInfo(aSuper, null);
            if (info != null) {
              superWithTable = aSuper;
              break mySupers;
            }
          }
        }
        result = superWithTable;
      }
      else {
        final PsiType type = PersistenceCommonUtil.getTargetEntityType(member);
        result = type instanceof PsiClassType ? ((PsiClassType)type).resolve() : null;
      }
    }
    return result;
  }

  /**
   * The nearest attribute, entity or persistent object ancestor is found in the same way, and the
   * element itself counts if it already has that type.
   */
  private static @Nullable PersistentAttribute getParentAttribute(DomElement element) {
    return DomUtil.getParentOfType(element, PersistentAttribute.class, false);
  }

  private static @Nullable PersistentEntity getParentEntity(DomElement element) {
    return DomUtil.getParentOfType(element, PersistentEntity.class, false);
  }

  private static @Nullable PersistentObject getParentObject(DomElement element) {
    return DomUtil.getParentOfType(element, PersistentObject.class, false);
  }

  private static PersistenceMappings getEntityMappings(DomElement columnContext) {
    // Looks only at the root of the containing DOM file, so a value nested at any depth in a
    // mappings file finds the same mappings object.
    DomElement root = DomUtil.getFileElement(columnContext).getRootElement();
    return root instanceof PersistenceMappings ? (PersistenceMappings)root : null;
  }

  /**
   * DOM ancestors of the original element are checked first. If none is a persistence unit, the
   * XML tree is walked upward for a unit stored as user data, stopping at the first non-XML parent
   * and giving null when nothing is found.
   */
  private static @Nullable PersistencePackage getPersistentUnit(DomElement columnContext) {
    DomElement original = DomUtil.getOriginalElement(columnContext);
    PersistencePackage unit = DomUtil.getParentOfType(original, PersistencePackage.class, true);
    if (unit != null) {
      return unit;
    }

    XmlElement element = original.getXmlElement();
    while (element != null) {
      PersistencePackage data = element.getUserData(PersistencePackage.PERSISTENCE_UNIT_KEY);
      if (data != null) {
        return data;
      }
      element = element.getParent() instanceof XmlElement ? (XmlElement)element.getParent() : null;
    }

    return null;
  }

  /**
   * The quick fixes offer to assign data sources for the JPA framework using the mappings root,
   * which may be null.
   */
  private static LocalQuickFix[] getStandardQuickFixes(ConvertContext context) {
    PersistenceMappings mappings = getEntityMappings(context.getInvocationElement());
    return JpaDataSourceORMInspection.createUnitDataSourceQuickFixes(JpaOrmFramework.INSTANCE, null, mappings);
  }

  /**
   * True when the shared model browser finds at least one persistence facet for the XML element;
   * every resolver uses this to decide whether to check against the database at all.
   */
  private static boolean shouldCheckResolve(ConvertContext context) {
    return PersistenceHelper.getHelper().getSharedModelBrowser().queryPersistenceFacets(context.getXmlElement()).findFirst() != null;
  }

  /**
   * Public entry point that asks for the entity's own table rather than a named one.
   */
  public static @Nullable ORMReferencesUtil.TableInfo getEntityTableInfo(PsiElement psiEntity, DomElement sourceElement) {
    return getEntityTableInfo(psiEntity, sourceElement, null);
  }

  /**
   * The element itself or its nearest enclosing class is used. Persistent objects of the units
   * that share the source element are scanned, and the first one that is an entity supplies the
   * table info; other object kinds are skipped and null is returned if no entity is found.
   */
  private static @Nullable ORMReferencesUtil.TableInfo getEntityTableInfo(PsiElement element, DomElement sourceElement, String tableName) {
    if (element == null) {
      return null;
    }
    PsiClass psiClass = PsiTreeUtil.getParentOfType(element, PsiClass.class, false);
    if (psiClass == null) {
      return null;
    }
    final Iterable<PersistentObject> persistentObjects =
      PersistenceCommonUtil.createSameUnitsModelBrowser(sourceElement).queryPersistentObjects(psiClass).asIterable();
    for (PersistentObject o : persistentObjects) {
      if (o instanceof PersistentEntity) {
        return ORMReferencesUtil.getEntityTableInfo(((PersistentEntity)o), tableName);
      }
    }
    return null;
  }

  /**
   * Requires a table name; schema and catalog are copied as written and may be null.
   */
  private static @Nullable ORMReferencesUtil.TableInfo getTableInfo(TableInfoProvider element) {
    String name = element.getTableName().getValue();
    return name == null ? null : new ORMReferencesUtil.TableInfo(name, element.getSchema().getValue(), element.getCatalog().getValue());
  }

  /**
   * Lookup items are left unchanged when the reference starts at the start of the value. Otherwise
   * the text between the value start and the reference start is treated as an opening quote and
   * handed to the tail-type adjustment. Example: for the value `ORDERS` with the value starting at
   * 1 and the reference at 2, the quote is the single backtick.
   */
  private static Collection<LookupElement> setTailType(
    Collection<LookupElement> collection,
    GenericDomValue<String> genericDomValue,
    TextRange rangeInElement
  ) {
    XmlElement xmlElement = DomUtil.getValueElement(genericDomValue);
    TextRange valueTextRange = ElementManipulators.getValueTextRange(xmlElement);

    if (rangeInElement.getStartOffset() == valueTextRange.getStartOffset()) {
      return collection;
    }

    String quote = xmlElement.getText().substring(valueTextRange.getStartOffset(), rangeInElement.getStartOffset());
    return ORMReferencesUtil.setTailType(collection, quote);
  }
}
