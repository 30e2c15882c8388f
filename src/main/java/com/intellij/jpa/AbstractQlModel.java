/*
 * Builds a query-language model from the persistence mappings that a subclass supplies through
 * processPersistenceMappings, wrapping each persistent entity as a MappingQlEntity whose
 * attributes are derived lazily from the model browser. The entity array is cached and rebuilt
 * only when PSI, JPA facets or project roots change. Table and schema lookups go through every
 * data source reachable from the same mappings before the base class gets its turn. Unresolved
 * references can be fixed by quick fixes that run the manipulator's create actions with the
 * unresolved identifier as the default name. In Hibernate mode entities also match by class name
 * and gain an "id" attribute, either as an alias for a single primary key or as a composite id.
 */
package com.intellij.jpa;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.IntentionAndQuickFixAction;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.facet.FacetFinder;
import com.intellij.ide.DataManager;
import com.intellij.javaee.JavaeeIcons;
import com.intellij.jpa.actions.NewGroupPersistence;
import com.intellij.jpa.facet.JpaFacetType;
import com.intellij.jpa.jpb.model.util.OrmUtil;
import com.intellij.jpa.model.common.persistence.mapping.AttributeType;
import com.intellij.jpa.model.common.persistence.mapping.Basic;
import com.intellij.jpa.model.common.persistence.mapping.ElementCollection;
import com.intellij.jpa.model.common.persistence.mapping.JpaAttributeType;
import com.intellij.jpa.model.xml.persistence.mapping.Enumerated;
import com.intellij.jpa.orm.model.JpaOrmEntityAttribute;
import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.jpa.ql.model.QlElement;
import com.intellij.jpa.ql.model.QlEntity;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomizedDataContext;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootModificationTracker;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.PersistenceDataKeys;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentObjectNameProvider;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.PersistentTransientAttribute;
import com.intellij.persistence.model.manipulators.PersistenceAction;
import com.intellij.persistence.model.manipulators.PersistentObjectManipulator;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.JavaTypeInfo;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.persistence.util.PersistenceUtil;
import com.intellij.psi.CommonClassNames;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.PsiTypes;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.psi.util.TypeConversionUtil;
import com.intellij.refactoring.rename.PsiElementRenameHandler;
import com.intellij.util.PairProcessor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

public abstract class AbstractQlModel extends QlModel {
  /**
   * Name given both to the Hibernate alias for a single primary-key attribute and to the composite
   * id attribute.
   */
  @NonNls
  private static final String ID_ATTR = "id";

  /**
   * Holds the entity array built by getEntitiesInner; the provider reports
   * getEntitiesCacheDependencies as its dependencies, so any change tracked there drops the cached
   * value.
   */
  private final CachedValue<QlEntity[]> myEntitiesValue;

  public AbstractQlModel(final Project project) {
    super(project);
    final CachedValuesManager manager = CachedValuesManager.getManager(project);
    // The second argument turns off tracking of the value itself, so only the listed dependencies
    // drop the cache.
    myEntitiesValue = manager.createCachedValue(() -> new CachedValueProvider.Result(getEntitiesInner(), getEntitiesCacheDependencies()),
                                                false);
  }

  /**
   * Subclasses hand each PersistenceMappings, paired with the browser used to query it, to the
   * processor; both entity building and data-source lookup depend on this single source.
   */
  protected abstract void processPersistenceMappings(PairProcessor<PersistenceMappings, PersistenceModelBrowser> processor);

  /**
   * Turns on the Hibernate extras: matching entities by class name and the synthetic "id"
   * attribute.
   */
  protected abstract boolean isHibernate();

  @Override
  public QlEntity[] getEntities() {
    return myEntitiesValue.getValue();
  }

  /**
   * Wraps every persistent entity of every supplied mapping; the HashSet drops duplicates through
   * MappingQlEntity.equals, which compares only the wrapped entity, so the array order is
   * unspecified.
   */
  private QlEntity[] getEntitiesInner() {

    final Set<QlEntity> entities = new HashSet<>();
    processPersistenceMappings((mappings, browser) -> {
      for (PersistentEntity entity : mappings.getModelHelper().getPersistentEntities()) {
        ContainerUtil.addIfNotNull(entities, getPersistenceEntity(entity, browser, isHibernate()));
      }
      return false;
    });
    return entities.toArray(new QlEntity[entities.size()]);
  }

  @Override
  public Object[] getEntitiesCacheDependencies() {
    // Any PSI change, any change to the set of JPA facets or any root change makes the cached
    // entity array stale.
    final FacetFinder facetFinder = FacetFinder.getInstance(getProject());
    return new Object[]{PsiModificationTracker.MODIFICATION_COUNT,
                        facetFinder.getAllFacetsOfTypeModificationTracker(JpaFacetType.getInstance().getId()),
                        ProjectRootModificationTracker.getInstance(getProject())};
  }

  @Override
  public @Unmodifiable Collection<IntentionAction> getUnresolvedReferenceQuickFixes(QlReferenceExpression referenceExpression, QlEntity entity) {
    // Only create actions from the entity's manipulator are offered, each preset with the
    // unresolved identifier's text as the name to create.
    final PsiElement element = referenceExpression.getIdentifier();
    final String defaultName = element.getText();
    if (defaultName == null) return super.getUnresolvedReferenceQuickFixes(referenceExpression, entity);

    // Precondition: the entity must be a MappingQlEntity, otherwise this cast throws; the field is
    // read directly because the nested class is in the same outer class.
    final PersistentObject persistentObject = ((MappingQlEntity) entity).myEntity;
    final PersistentObjectManipulator<PersistentObject> manipulator =
      (PersistentObjectManipulator<PersistentObject>) PersistenceHelper.getHelper().getManipulatorsRegistry()
        .getManipulator(persistentObject, PersistentObjectManipulator.class);
    // Without a manipulator for the persistent object there is nothing to create, so the base
    // class answers.
    if (manipulator == null) return super.getUnresolvedReferenceQuickFixes(referenceExpression, entity);

    final List<PersistenceAction> createActions = manipulator.getCreateActions();
    return ContainerUtil.mapNotNull(createActions, action ->
    {
      // Only actions whose group id equals 50 become quick fixes; every other create action maps
      // to null and is dropped by mapNotNull.
      if (action.getGroupId() == 50) {
        return new MyCreateIntentionAction(referenceExpression.getProject(), action, defaultName);
      } else
        return null;
    });
  }

  @Override
  public boolean processInDbTable(@NotNull final String tableName,
                                  @NotNull final PsiScopeProcessor processor,
                                  @NotNull final ResolveState state,
                                  @NotNull final PsiElement place) {
    // Looks up the named table in each data source in turn; returning false means the processor
    // asked to stop, and that answer is passed straight up without consulting the base class.
    final Collection<DbDataSource> dataSources = getDataSources();
    for (DbDataSource dataSource : dataSources) {
      // With no table of that name, first() yields nothing and the null check below skips this
      // data source.
      final DasObject table = DasUtil.getTables(dataSource).filter(DasUtil.byName(tableName)).first();
      final DbElement element = DbImplUtilCore.findElement(dataSource, table);
      if (element != null && !element.processDeclarations(processor, state, null, place)) {
        return false;
      }
    }
    return super.processInDbTable(tableName, processor, state, place);
  }

  @Override
  public boolean processInDbSchema(@NotNull final PsiScopeProcessor processor, @NotNull final ResolveState state) {
    // Feeds every table of every data source to the processor, stopping at the first false; the
    // base class runs only if no call stopped the walk.
    final Collection<DbDataSource> dataSources = getDataSources();
    for (DbDataSource dataSource : dataSources) {
      for (DasTable table : DasUtil.getTables(dataSource)) {
        final DbElement element = DbImplUtilCore.findElement(dataSource, table);
        if (element != null && !processor.execute(element, state)) {
          return false;
        }
      }
    }
    return super.processInDbSchema(processor, state);
  }

  private Collection<DbDataSource> getDataSources() {
    // LinkedHashSet keeps the order in which data sources were first seen and drops a source
    // shared by several mappings.
    final Collection<DbDataSource> dataSources = new LinkedHashSet<>();
    processPersistenceMappings((mappings, browser) -> {
      dataSources.addAll(PersistenceUtil.getDataSources(mappings));
      return false;
    });
    return dataSources;
  }

  @Nullable
  private static MappingQlEntity getPersistenceEntity(final PersistentEntity entity, final PersistenceModelBrowser browser, final boolean isHibernate) {
    return entity == null ? null : new MappingQlEntity(entity, browser, isHibernate);
  }

  /**
   * Synthetic "class" attribute added to every entity that has a containing file; its type is
   * java.lang.Class and its PSI target is Object.getClass.
   */
  public static class ClassQlAttribute extends QlAttribute {
    private final Project myProject;
    private final GlobalSearchScope myScope;
    private final PsiClass myObjectClass;

    ClassQlAttribute(final Project project, final GlobalSearchScope scope) {
      myProject = project;
      myScope = scope;
      // Looked up once here, within the entity file's resolve scope; may be null if Object cannot
      // be found there.
      myObjectClass = JavaPsiFacade.getInstance(project).findClass(CommonClassNames.JAVA_LANG_OBJECT, scope);
    }

    @Override
    @Nullable
    public Icon getIcon() {
      return JavaeeIcons.ATTRIBUTE_ICON;
    }

    @Override
    @Nullable
    public ComponentTarget getComponentTarget(final ComponentType component) {
      // Acts as a plain value: only the SINGLE component exists, and it resolves to the attribute
      // itself.
      return component == ComponentType.SINGLE ? ComponentTarget.VALUE : null;
    }

    @Override
    @Nullable
    public QlElement getComponentValue(final ComponentType component) {
      return component == ComponentType.SINGLE ? this : null;
    }

    @Override
    public final PsiType getPsiType() {
      return JavaPsiFacade.getInstance(myProject).getElementFactory().createTypeByFQClassName("java.lang.Class", myScope);
    }

    @Override
    @NotNull
    @NonNls
    public String getPersistenceElementName() {
      return "class";
    }

  @Override
  public boolean equals(Object obj) {
    // Every instance equals every other, so a constant hash code keeps equals and hashCode
    // consistent.
    return obj instanceof ClassQlAttribute;
  }

  @Override
  public int hashCode() {
    return 239;
  }

  @Override
    @Nullable
    public PsiElement getPsiElement() {
      // Navigates to Object.getClass only when exactly one method of that name is declared;
      // otherwise there is no target.
      if (myObjectClass != null) {
        final PsiMethod[] methods = myObjectClass.findMethodsByName("getClass", false);
        if (methods.length == 1) {
          return methods[0];
        }
      }
      return null;
    }
  }

  /**
   * Synthetic "size" attribute of int type, offered as a special attribute of collection-valued
   * attributes.
   */
  private static class SizeQlAttribute extends QlAttribute {
    private final PsiClass myCollectionClass;

    SizeQlAttribute(final Project project, final GlobalSearchScope scope) {
      myCollectionClass = JavaPsiFacade.getInstance(project).findClass(CommonClassNames.JAVA_UTIL_COLLECTION, scope);
    }

    @Override
    @Nullable
    public Icon getIcon() {
      return JavaeeIcons.ATTRIBUTE_ICON;
    }

    @Override
    public final PsiType getPsiType() {
      return PsiTypes.intType();
    }

    @Override
    @Nullable
    public ComponentTarget getComponentTarget(final ComponentType component) {
      return component == ComponentType.SINGLE ? ComponentTarget.VALUE : null;
    }

    @Override
    @Nullable
    public QlElement getComponentValue(final ComponentType component) {
      return component == ComponentType.SINGLE ? this : null;
    }

    @Override
    @NotNull
    @NonNls
    public String getPersistenceElementName() {
      return "size";
    }

    /**
     * All instances are equal, so the constant hash below matches equals.
     */
    @Override
    public boolean equals(final Object obj) {
      return obj instanceof SizeQlAttribute;
    }

    @Override
    public int hashCode() {
      return 42;
    }

    @Override
    @Nullable
    public PsiElement getPsiElement() {
      // Unlike ClassQlAttribute, this accepts the first of any number of size methods found on
      // Collection.
      if (myCollectionClass != null) {
        final PsiMethod[] methods = myCollectionClass.findMethodsByName("size", false);
        if (methods.length >= 1) {
          return methods[0];
        }
      }
      return null;
    }
  }

  /**
   * Wraps one persistent object; attributes and the display name are computed on first use and
   * kept for the life of this wrapper, which is rebuilt whenever the cached entity array is
   * recomputed.
   */
  public static class MappingQlEntity extends QlEntity {
    private final PersistentObject myEntity;
    private final PersistenceModelBrowser myBrowser;
    private final boolean myHibernate;
    private List<QlAttribute> myAttributes;
    private String myElementName;

    public MappingQlEntity(final PersistentObject entity, final PersistenceModelBrowser browser, final boolean hibernate) {
      myEntity = entity;
      myBrowser = browser;
      myHibernate = hibernate;
    }

    @Override
    @Nullable
    public PsiType getPsiType() {
      // Null when the entity's class does not resolve, for example while its class reference is
      // broken.
      final PsiClass psiClass = myEntity.getClazz().getValue();
      if (psiClass != null) {
        return JavaPsiFacade.getInstance(psiClass.getProject()).getElementFactory().createType(psiClass);
      }
      return null;
    }

    @Override
    @Nullable
    public Icon getIcon() {
      return JavaeeIcons.ENTITY_ICON;
    }

    @Override
    public boolean acceptsName(final String name) {
      // Hibernate mode also accepts the class name: for a class a.b.Order, both "a.b.Order" and
      // "Order" match before falling back to the base rule.
      if (myHibernate) {
        final PsiClass aClass = myEntity.getClazz().getValue();
        if (aClass != null && (name.equals(aClass.getQualifiedName()) || name.equals(aClass.getName()))) {
          return true;
        }
      }
      return super.acceptsName(name);
    }

    @Override
    public boolean equals(final Object o) {
      // Identity is the wrapped persistent object only; the browser and the Hibernate flag are
      // ignored, so two wrappers built by different browsers count as equal.
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      final MappingQlEntity that = (MappingQlEntity)o;

      if (!Objects.equals(myEntity, that.myEntity)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      return myEntity != null ? myEntity.hashCode() : 0;
    }

    @Override
    public List<QlAttribute> getAttributes() {
      // Computed once and reused; later model changes are seen only through a new wrapper.
      if (myAttributes == null) {
        myAttributes = getAttributesInner();
      }
      return myAttributes;
    }

    private List<QlAttribute> getAttributesInner() {
      // Builds attributes in browser order, then appends the synthetic class attribute and, in
      // Hibernate mode, the id attribute, so the synthetic ones always come last.
      final List<QlAttribute> result = new ArrayList<>();
      final List<PersistentAttribute> pk = new ArrayList<>();
      for (PersistentAttribute attribute : myBrowser.queryAttributes(myEntity).asIterable()) {
        // Transient attributes are left out of the query model entirely, even if they are also id
        // attributes.
        if (attribute instanceof PersistentTransientAttribute) continue;
        if (attribute instanceof PersistentRelationshipAttribute) {
          // Relationship attributes take their type from the browser-only constructor, so they
          // skip the generic substitution that getTypeInfo applies to plain attributes.
          result.add(new MappingRelationshipAttribute((PersistentRelationshipAttribute)attribute, myBrowser));
        } else {
          result.add(new MappingQlAttribute(attribute, getTypeInfo(attribute)));
        }
        // Id attributes are collected whatever their kind, so a relationship can take part in a
        // composite id.
        if (attribute.getAttributeModelHelper().isIdAttribute()) {
          pk.add(attribute);
        }
      }
      final PsiFile file = myEntity.getContainingFile();
      if (file != null) result.add(new ClassQlAttribute(myEntity.getPsiManager().getProject(), file.getResolveScope()));
      if (myHibernate) {
        // One id attribute gets an extra copy named "id"; because it is an anonymous subclass, the
        // getClass check in equals keeps it distinct from the original attribute.
        if (pk.size() == 1) {
          result.add(new MappingQlAttribute(pk.get(0), myBrowser) {
            @Override
            @NotNull
            public String getPersistenceElementName() {
              return ID_ATTR;
            }
          });
        }
        else if (pk.size() > 1) {
          result.add(new CompositeIdQlAttribute(myEntity, myBrowser, pk));
        }
      }
      return result;
    }

    @Nullable
    private JavaTypeInfo getTypeInfo(final PersistentAttribute attribute) {
      // Resolves generic attributes declared in a superclass against the entity's own type
      // arguments. Example: mapped superclass Base<T> declares T value and entity Order extends
      // Base<Long>; the base type T resolves to a type parameter, the super-class substitutor maps
      // T to Long, and the type info is recomputed for Long.
      JavaTypeInfo typeInfo = JpaUtil.getSubstitutedTypeInfo(attribute, myBrowser, null);
      if (typeInfo != null) {
        final PsiType baseType = typeInfo.baseType;
        if (isPsiTypeParameterOwner(baseType)) {
          final PersistentObject persistentObject = attribute.getPersistentObject();
          // Only attributes declared on another persistent object, such as a superclass, need
          // substitution; the entity's own attributes keep the first type info.
          if (persistentObject != null && !myEntity.equals(persistentObject)) {
            final PsiClass superClass = persistentObject.getClazz().getValue();
            final PsiClass entityClass = myEntity.getClazz().getValue();
            if (entityClass != null && superClass != null && InheritanceUtil.isInheritorOrSelf(entityClass, superClass, true)) {
              final PsiSubstitutor substitutor = TypeConversionUtil.getSuperClassSubstitutor(superClass,
                                                                                             JavaPsiFacade.getElementFactory(
                                                                                               entityClass.getProject())
                                                                                               .createType(entityClass));
              final PsiType substitutedType = substitutor.substitute(baseType);
              // Recomputation is skipped when the substitution leaves the type unchanged.
              if (!substitutedType.equals(baseType)) {
                typeInfo = JpaUtil.getSubstitutedTypeInfo(attribute, myBrowser, superClass.getProject(), substitutedType, null);
              }
            }
          }
        }
      }
      return typeInfo;
    }

    private static boolean isPsiTypeParameterOwner(final PsiType type) {
      // True for a type with type arguments, such as List<T>, or for a bare type parameter, such
      // as T; false for any non-class type.
      if (type instanceof PsiClassType) {
        return (((PsiClassType)type).getParameterCount() > 0) ||
               ((PsiClassType)type).resolve() instanceof PsiTypeParameter;
      }
      return false;
    }

    @Override
    public String getPersistenceElementName() {
      // Cached after the first call; notNullize makes the result non-null even when no presentable
      // name exists.
      if (myElementName == null) {
        myElementName = StringUtil.notNullize(PersistentObjectNameProvider.getPresentableName(myEntity));
      }
      return myElementName;
    }

    @Override
    @Nullable
    public PsiElement getPsiElement() {
      return myEntity.getIdentifyingPsiElement();
    }

    /**
     * Inner class, so it reads the enclosing entity's browser and Hibernate flag when resolving
     * component targets and values.
     */
    private class MappingQlAttribute extends QlAttribute {
      private final PersistentAttribute myAttributeBase;
      private final AttributeType myType;
      private final JavaTypeInfo myTypeInfo;

      MappingQlAttribute(final PersistentAttribute attributeBase, final PersistenceModelBrowser browser) {
        // Takes type info from the browser alone, without the superclass substitution that
        // getTypeInfo performs.
        this(attributeBase, JpaUtil.getSubstitutedTypeInfo(attributeBase, browser, null));
      }

      MappingQlAttribute(final PersistentAttribute attributeBase, final JavaTypeInfo typeInfo) {
        myAttributeBase = attributeBase;
        myType = AttributeType.getAttributeType(attributeBase);
        myTypeInfo = typeInfo;
      }

      public PersistentAttribute getAttribute() {
        return myAttributeBase;
      }

      public AttributeType getType() {
        return myType;
      }

      @Override
      @Nullable
      public Icon getIcon() {
        return JavaeeIcons.ATTRIBUTE_ICON;
      }

      @Override
      public final PsiType getPsiType() {
        // Null when no type info could be derived for the attribute.
        return myTypeInfo == null? null : myTypeInfo.baseType;
      }

      @Override
      public boolean isElementCollection() {
        return myType == JpaAttributeType.ELEMENT_COLLECTION;
      }

      @Override
      @NotNull
      public String getPersistenceElementName() {
        return StringUtil.notNullize(myAttributeBase.getName().getValue());
      }

      @Override
      @Nullable
      public PsiElement getPsiElement() {
        return myAttributeBase.getIdentifyingPsiElement();
      }

      @Override
      public List<? extends QlAttribute> getSpecialAttributes() {
        // An attribute offers "size" when the model marks it as a container or its PSI type has a
        // container type; a containing file is needed to find Collection in scope.
        final PsiFile file = myAttributeBase.getContainingFile();
        if (file != null &&
            (myAttributeBase.getAttributeModelHelper().isContainer() ||
             PersistenceCommonUtil.getTypeInfo(myAttributeBase.getPsiType()).containerType != null)) {
          return Collections.<QlAttribute>singletonList(new SizeQlAttribute(file.getProject(), file.getResolveScope()));
        }
        return super.getSpecialAttributes();
      }

      @Override
      @Nullable
      public ComponentTarget getComponentTarget(final ComponentType component) {
        // Without type info no component can be described.
        if (myTypeInfo == null) return null;
        switch (component) {
          case SINGLE:
            if (myTypeInfo.parameters.length == 0) return getComponentTarget(myTypeInfo.baseType);
          case VALUE:
            if (myTypeInfo.parameters.length >= 1) return getComponentTarget(myTypeInfo.parameters[0]);
          case KEY:
            if (myTypeInfo.parameters.length >= 2) return getComponentTarget(myTypeInfo.parameters[1]);
        }
        return null;
      }

      private ComponentTarget getComponentTarget(final PsiType baseType) {
        // Persistence roles of the component's class decide the target; roles the browser does not
        // accept and mapped superclasses are skipped, the first embeddable or entity role wins,
        // and anything else, including a class with no roles, is a plain value.
        final List<PersistenceClassRole> roles = List.of(PersistenceCommonUtil.getPersistenceRoles(PsiTypesUtil.getPsiClass(baseType)));
        for (PersistenceClassRole role : roles) {
          if (!myBrowser.acceptsRole(role) || role.getType() == PersistenceClassRoleEnum.MAPPED_SUPERCLASS) continue;
          if (role.getType() == PersistenceClassRoleEnum.EMBEDDABLE) {
            return ComponentTarget.EMBEDDABLE;
          }
          else if (role.getType() == PersistenceClassRoleEnum.ENTITY) {
            return ComponentTarget.ENTITY;
          }
        }
        return ComponentTarget.VALUE;
      }

      @Override
      @Nullable
      public QlElement getComponentValue(final ComponentType component) {
        // SINGLE applies only to a non-generic type, VALUE uses the first type argument and KEY
        // the second; for Map<K, V> that gives VALUE → K and KEY → V in this order.
        if (myTypeInfo == null) return null;
        switch (component) {
          case SINGLE:
            return myTypeInfo.parameters.length == 0 ? getComponentValue(myTypeInfo.baseType) : null;
          case VALUE:
            return myTypeInfo.parameters.length >= 1 ? getComponentValue(myTypeInfo.parameters[0]) : null;
          case KEY:
            return myTypeInfo.parameters.length >= 2 ? getComponentValue(myTypeInfo.parameters[1]) : null;
        }
        throw new MatchException(null, null);
      }

      @Nullable
      private QlElement getComponentValue(final PsiType baseType) {
        // Embeddables and entities become fresh entity wrappers sharing this browser and flag, so
        // their attributes can be walked further.
        final List<PersistenceClassRole> roles = List.of(PersistenceCommonUtil.getPersistenceRoles(PsiTypesUtil.getPsiClass(baseType)));
        for (PersistenceClassRole role : roles) {
          if (!myBrowser.acceptsRole(role) || role.getType() == PersistenceClassRoleEnum.MAPPED_SUPERCLASS) continue;
          if (role.getType() == PersistenceClassRoleEnum.EMBEDDABLE || role.getType() == PersistenceClassRoleEnum.ENTITY) {
            return new MappingQlEntity(role.getPersistentObject(), myBrowser, myHibernate);
          }
        }
        final MappingQlAttribute delegate = this;
        // Any other type becomes a lightweight element that carries the component type but borrows
        // this attribute's name and PSI target; a null type gives no element.
        return baseType == null ? null: new QlElement() {
          @Override
          public String getPersistenceElementName() {
            return delegate.getPersistenceElementName();
          }

          @Override
          @Nullable
          public PsiElement getPsiElement() {
            return delegate.getPsiElement();
          }

          @Override
          public PsiType getPsiType() {
            return baseType;
          }
        };
      }

      @Override
      public boolean isEnumAsString() {
        // An enum is stored as a string when a Basic or ElementCollection mapping has its
        // enumerated type set to STRING; otherwise the base class decides.
        if (myAttributeBase instanceof Basic && ((Basic)myAttributeBase).getEnumerated().getValue() == Enumerated.STRING) {
          return true;
        }
        if (myAttributeBase instanceof ElementCollection &&
            ((ElementCollection)myAttributeBase).getEnumerated().getValue() == Enumerated.STRING) {
          return true;
        }
        return super.isEnumAsString();
      }


      @Override
      public boolean equals(final Object o) {
        if (this == o) return true;
        // The exact-class check means a relationship attribute and a plain attribute wrapping the
        // same persistent attribute are never equal.
        if (o == null || getClass() != o.getClass()) return false;

        final MappingQlAttribute that = (MappingQlAttribute)o;

        if (!Objects.equals(myAttributeBase, that.myAttributeBase)) return false;

        return true;
      }

      @Override
      public int hashCode() {
        return myAttributeBase != null ? myAttributeBase.hashCode() : 0;
      }
    }

    /**
     * Differs from a plain attribute only in its typed accessor and in taking its icon from the
     * ORM attribute of the relationship.
     */
    private class MappingRelationshipAttribute extends MappingQlAttribute {
      MappingRelationshipAttribute(final PersistentRelationshipAttribute attributeBase, final PersistenceModelBrowser browser) {
        super(attributeBase, browser);
      }

      @Override
      public PersistentRelationshipAttribute getAttribute() {
        return (PersistentRelationshipAttribute)super.getAttribute();
      }

      @Override
      @Nullable
      public Icon getIcon() {
        return OrmUtil.INSTANCE.getOrmAttributeIcon(new JpaOrmEntityAttribute(getAttribute()));
      }
    }

    /**
     * Stands for a primary key made of several attributes; its type is the entity's id class when
     * one is declared, and each key attribute is exposed as a special attribute.
     */
    private class CompositeIdQlAttribute extends QlAttribute {
      /**
       * Shadows the enclosing entity's browser field, though both hold the browser passed in at
       * construction.
       */
      private final PersistenceModelBrowser myBrowser;
      private final List<PersistentAttribute> myAttributes;
      private final PsiClass myIdClass;

      CompositeIdQlAttribute(final PersistentObject entity, final PersistenceModelBrowser browser, final List<PersistentAttribute> attributes) {
        myBrowser = browser;
        myAttributes = attributes;
        // Only PersistentEntityBase objects can declare an id class; for any other object, or when
        // none is set, getPsiType returns null.
        myIdClass = entity instanceof PersistentEntityBase ? ((PersistentEntityBase)entity).getIdClassValue().getValue()  : null;
      }

      @Override
      @Nullable
      public Icon getIcon() {
        return JavaeeIcons.ID_ATTRIBUTE_ICON;
      }

      @Override
      public PsiType getPsiType() {
        return myIdClass == null ? null : PsiElementFactory.getInstance(myIdClass.getProject()).createType(myIdClass);
      }

      @Override
      @Nullable
      public ComponentTarget getComponentTarget(final ComponentType component) {
        // Behaves as a single value, like the other synthetic attributes.
        return component == ComponentType.SINGLE ? ComponentTarget.VALUE : null;
      }

      @Override
      @Nullable
      public QlElement getComponentValue(final ComponentType component) {
        return component == ComponentType.SINGLE ? this : null;
      }

      @Override
      @NotNull
      @NonNls
      public String getPersistenceElementName() {
        return ID_ATTR;
      }

      @Override
      public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final CompositeIdQlAttribute attribute = (CompositeIdQlAttribute)o;

        // Equal when both hold the same attribute list and the same browser; hashCode combines the
        // same two fields.
        if (!myAttributes.equals(attribute.myAttributes)) return false;
        if (!myBrowser.equals(attribute.myBrowser)) return false;

        return true;
      }

      @Override
      public int hashCode() {
        int result = myBrowser.hashCode();
        result = 31 * result + myAttributes.hashCode();
        return result;
      }

      @Override
      @Nullable
      public PsiElement getPsiElement() {
        // There is no single declaration to navigate to for a key spread over several attributes.
        return null;
      }

      @Override
      public List<? extends QlAttribute> getSpecialAttributes() {
        // Each part is wrapped anew on every call, using browser-only type info.
        return ContainerUtil.map(myAttributes, attribute -> new MappingQlAttribute(attribute, myBrowser));
      }
    }
  }

  /**
   * Adapts a persistence create action as a quick fix by wrapping it in the AnAction that the
   * persistence "new" group builds, then running that action against the editor's data context.
   */
  private class MyCreateIntentionAction extends IntentionAndQuickFixAction {
    private final String myDefaultName;
    private final PersistenceAction myCreateAction;
    private final AnAction myAction;

    MyCreateIntentionAction(final Project project, final PersistenceAction createAction, final String defaultName) {
      myDefaultName = defaultName;
      myCreateAction = createAction;
      myAction = NewGroupPersistence.createAnAction(project, createAction, null);
    }

    @NotNull
    private DataContext getDataContext(@NotNull Editor editor) {
      final DataContext dataContext = DataManager.getInstance().getDataContext(editor.getContentComponent());
      // A snapshot of the editor context, extended with the unresolved name as the default for the
      // new element and the first persistence facet, computed only when the action asks for it.
      return CustomizedDataContext.withSnapshot(dataContext, (sink) -> {
        sink.set(PsiElementRenameHandler.DEFAULT_NAME, myDefaultName);
        sink.lazy(PersistenceDataKeys.PERSISTENCE_FACET, () -> ContainerUtil.getFirstItem(getPersistenceFacets()));
      });
    }

    @Override
    @NotNull
    @NonNls
    public String getName() {
      // Shown as "Add " followed by the create action's own presentation text.
      return "Add " + myCreateAction.getPresentation().getText();
    }

    @Override
    @NotNull
    public String getFamilyName() {
      return getText();
    }

    @Override
    public void applyFix(@NotNull Project project, PsiFile psiFile, @Nullable Editor editor) {
      // Invokes the wrapped action with the customized context, so the create dialog starts with
      // the unresolved name.
      myAction.actionPerformed(AnActionEvent.createFromAnAction(myAction, null, "", getDataContext(editor)));
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
      // Runs update with the same context first, then reads the enabled flag from the create
      // action's presentation.
      myAction.update(AnActionEvent.createFromAnAction(myAction, null, "", getDataContext(editor)));
      return myCreateAction.getPresentation().isEnabled();
    }

    @Override
    public boolean startInWriteAction() {
      // The platform does not wrap this fix in a write action before calling applyFix.
      return false;
    }
  }

  /**
   * Subclasses supply the facets; only the first one reaches the create action's data context, and
   * only if it is requested.
   */
  protected abstract @NotNull List<? extends PersistenceFacet> getPersistenceFacets();
}
