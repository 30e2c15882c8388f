/*
 * Builds one persistence-mappings view for a facet by merging several mapping sources, such as XML
 * entity mappings and annotation-based JAM mappings. Each collection getter passes the source list
 * to the shared join helpers with a joiner. The joiner says how to read items from one source, how
 * to key them, and how to wrap items that share a key in one of the nested merged types. The
 * nested types hold their source items and answer each getter by joining or picking among them, so
 * merging repeats at every level: mappings, entities, attributes, queries and tables. XML
 * metadata-complete flags, read once at construction or per object, decide whether annotation data
 * takes part.
 */
package com.intellij.jpa.model.common;

import com.intellij.ide.presentation.Presentation;
import com.intellij.jam.JamService;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.model.common.ManualModelMergerUtil;
import com.intellij.jpa.PersistentAttributePresentation;
import com.intellij.jpa.facet.JpaFacetImpl;
import com.intellij.jpa.model.annotations.mapping.EmbeddableImpl;
import com.intellij.jpa.model.annotations.mapping.EntityImpl;
import com.intellij.jpa.model.annotations.mapping.EntityListenerImpl;
import com.intellij.jpa.model.annotations.mapping.JamEntityMappings;
import com.intellij.jpa.model.annotations.mapping.MappedSuperclassImpl;
import com.intellij.jpa.model.common.persistence.mapping.AttributeType;
import com.intellij.jpa.model.xml.persistence.mapping.EntityMappings;
import com.intellij.jpa.model.xml.persistence.mapping.PersistentObjectBase;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Conditions;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.persistence.model.PersistenceQueryParam;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.PersistentSuperclass;
import com.intellij.persistence.model.PersistentTransientAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.persistence.model.helpers.PersistentAttributeModelHelper;
import com.intellij.persistence.model.helpers.PersistentEntityBaseModelHelper;
import com.intellij.persistence.model.helpers.PersistentEntityModelHelper;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.persistence.model.helpers.PersistentRelationshipAttributeModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.FilteringIterator;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.MergedObject;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

import static com.intellij.jam.model.common.ManualModelMergerUtil.*;
import static com.intellij.javaee.model.annotations.AnnotationGenericValue.nullInstance;

/**
 * Implements the mappings interface and its model helper on the same object, so callers see one
 * merged set of listeners, entities, superclasses, embeddables and queries.
 */
public class MergedPersistenceMappings extends CommonModelElement.ModuleBase implements PersistenceMappings, PersistenceMappingsModelHelper, MergedObject<PersistenceMappings> {

  /**
   * Supplies the module and the persistence units whose annotation conditions decide which classes
   * can become annotation entities.
   */
  private final PersistenceFacet myFacet;

  /**
   * Source mappings after filtering; exposed directly by getImplementations and walked by every
   * join below.
   */
  private final @Unmodifiable
  List<PersistenceMappings> myTs;
  /**
   * True when at least one XML source declares its whole persistence unit metadata complete; fixed
   * for the life of this object.
   */
  private final boolean myXmlMetadataComplete;

  /**
   * The order of ts is kept in myTs, which matters to order-sensitive helpers such as findLast.
   */
  public MergedPersistenceMappings(PersistenceFacet facet, List<PersistenceMappings> ts) {
    myFacet = facet;
    // Boolean.TRUE.equals treats a missing or null flag value as false, and ContainerUtil.find
    // gives null when nothing matches, so the flag is false for an empty list or one with no
    // EntityMappings.
    myXmlMetadataComplete = null != ContainerUtil.find(ts, mappings -> mappings instanceof EntityMappings &&
                                                                       Boolean.TRUE.equals(((EntityMappings)mappings).getPersistenceUnitMetadata().getXmlMappingMetadataComplete().getValue()));
    // complete XML metadata means annotation-based mappings are ignored
    myTs = !myXmlMetadataComplete
           ? ts
           : ContainerUtil.findAll(ts, Conditions.not(FilteringIterator.instanceOf(JamEntityMappings.class)));
  }

  /**
   * An object counts as complete if the global flag is set or if it is an XML object whose own
   * metadata-complete value is TRUE; objects that are not PersistentObjectBase depend only on the
   * global flag.
   */
  private boolean isXmlMetadataComplete(PersistentObject element) {
    return myXmlMetadataComplete ||
           element instanceof PersistentObjectBase && Boolean.TRUE.equals(((PersistentObjectBase)element).getMetadataComplete().getValue());
  }

  @Override
  public @NotNull Module getModule() {
    return myFacet.getModule();
  }

  @Override
  public PersistenceMappingsModelHelper getModelHelper() {
    return this;
  }

  @Override
  public GenericValue<PsiPackage> getPackage() {
    // Joins the package value across all sources rather than choosing one.
    return joinValue(myTs, mappings -> mappings.getPackage());
  }

  @Override
  public List<PersistenceMappings> getImplementations() {
    return myTs;
  }

  @Override
  public PropertyMemberType getDeclaredAccess() {
    // Passes null as the findLast default, so the result can be null when no source declares an
    // access type.
    return findLast(myTs, mappings -> mappings.getModelHelper().getDeclaredAccess(), null);
  }


  @Override
  public List<? extends PersistenceListener> getPersistentListeners() {
    // Listeners are keyed by the class name string, so an XML listener and an annotation listener
    // naming the same class merge into one MyPersistenceListener.
    return join(myTs, new AnnoJoiner<PersistenceMappings, PersistenceListener, PsiClass>() {
      @Override
      public Collection<? extends PersistenceListener> map(PersistenceMappings mappings) {
        return mappings.getModelHelper().getPersistentListeners();
      }

      @Override
      public Object key(PersistenceListener element) {
        return element.getClazz().getStringValue();
      }

      @Override
      protected PersistenceListener getCurrentJam(PersistenceListener next, PsiClass psiMember) {
        // Looks up the JAM listener element on the class itself, so annotation data for a listener
        // can join the merge.
        return (PersistenceListener)EntityListenerImpl.ENTITY_LISTENER_META.getJamElement(psiMember);
      }

      @Override
      protected @NotNull PersistenceListener createMergedImplementation(PersistenceListener prev, PersistenceListener next) {
        return new MyPersistenceListener(prev, next);
      }

      @Override
      protected PsiClass getPsiMember(PersistenceListener element) {
        return element.getClazz().getValue();
      }

      @Override
      protected boolean shouldNotBeMerged(PersistenceListener element) {
        // Uses only the global flag; unlike entities, a per-listener metadata-complete value is
        // not consulted.
        return myXmlMetadataComplete;
      }
    });
  }

  @Override
  public @NotNull List<? extends PersistentEntity> getPersistentEntities() {
    // Entities are keyed by entity name value, unlike superclasses and embeddables, which are
    // keyed by resolved class.
    return join(myTs, new AnnoJoiner<PersistenceMappings, PersistentEntity, PsiClass>() {
      @Override
      public Collection<? extends PersistentEntity> map(PersistenceMappings mappings) {
        return mappings.getModelHelper().getPersistentEntities();
      }

      @Override
      public Object key(PersistentEntity persistentEntity) {
        return persistentEntity.getName().getValue();
      }

      // Returns null, so no annotation entity is added, when no persistence unit's annotation
      // condition accepts the class; if the facet has no persistence units, noneMatch is true and
      // the result is always null.
      @Override
      protected PersistentEntity getCurrentJam(PersistentEntity next, PsiClass psiMember) {
        // only classes accepted by some persistence unit's annotation mappings
        if (StreamEx.of(myFacet.getPersistenceUnits())
          .map(persistenceUnit -> JpaFacetImpl.getAnnoMappingsCondition(myFacet, persistenceUnit).getValue())
          .noneMatch(condition -> condition.value(psiMember))) return null;
        // A new EntityImpl is built on a real reference to the class rather than fetched through a
        // meta, as the listener, superclass and embeddable joiners do.
        return new EntityImpl(PsiElementRef.real(psiMember));
      }

      @Override
      protected @NotNull PersistentEntity createMergedImplementation(PersistentEntity prev, PersistentEntity next) {
        return new MyEntity(prev, next);
      }

      @Override
      protected PsiClass getPsiMember(PersistentEntity element) {
        return element.getClazz().getValue();
      }

      @Override
      protected boolean shouldNotBeMerged(PersistentEntity element) {
        // Checked per element, so an XML entity with its own metadata-complete set is kept apart
        // from annotation data even when the global flag is off.
        return isXmlMetadataComplete(element);
      }
    });
  }

  @Override
  public @NotNull List<? extends PersistentSuperclass> getPersistentSuperclasses() {
    // Superclasses are keyed by the PsiClass value, so two sources match only when they resolve to
    // the same class.
    return join(myTs, new AnnoJoiner<PersistenceMappings, PersistentSuperclass, PsiClass>() {
      @Override
      protected PersistentSuperclass getCurrentJam(PersistentSuperclass next, PsiClass psiMember) {
        // The annotation side is found through MAPPED_SUPERCLASS_META on the class and cast to the
        // superclass interface.
        return (PersistentSuperclass)MappedSuperclassImpl.MAPPED_SUPERCLASS_META.getJamElement(psiMember);
      }

      @Override
      protected @NotNull PersistentSuperclass createMergedImplementation(PersistentSuperclass prev, PersistentSuperclass next) {
        return new MyMappedSuperclass(prev, next);
      }

      @Override
      protected PsiClass getPsiMember(PersistentSuperclass element) {
        return element.getClazz().getValue();
      }

      @Override
      public Collection<? extends PersistentSuperclass> map(PersistenceMappings mappings) {
        return mappings.getModelHelper().getPersistentSuperclasses();
      }

      @Override
      public Object key(PersistentSuperclass mappedSuperclass) {
        return mappedSuperclass.getClazz().getValue();
      }

      @Override
      protected boolean shouldNotBeMerged(PersistentSuperclass element) {
        return isXmlMetadataComplete(element);
      }
    });
  }

  @Override
  public @NotNull List<? extends PersistentEmbeddable> getPersistentEmbeddables() {
    // Same shape as superclasses: keyed by resolved class, annotation side found through
    // EMBEDDABLE_META, and merged items wrapped in MyEmbeddable.
    return join(myTs, new AnnoJoiner<PersistenceMappings, PersistentEmbeddable, PsiClass>() {
      @Override
      protected PersistentEmbeddable getCurrentJam(PersistentEmbeddable next, PsiClass psiMember) {
        return (PersistentEmbeddable)EmbeddableImpl.EMBEDDABLE_META.getJamElement(psiMember);
      }

      @Override
      protected @NotNull PersistentEmbeddable createMergedImplementation(PersistentEmbeddable prev, PersistentEmbeddable next) {
        return new MyEmbeddable(prev, next);
      }

      @Override
      protected PsiClass getPsiMember(PersistentEmbeddable element) {
        return element.getClazz().getValue();
      }

      @Override
      public Collection<? extends PersistentEmbeddable> map(PersistenceMappings mappings) {
        return mappings.getModelHelper().getPersistentEmbeddables();
      }

      @Override
      public Object key(PersistentEmbeddable embeddable) {
        return embeddable.getClazz().getValue();
      }

      @Override
      protected boolean shouldNotBeMerged(PersistentEmbeddable element) {
        return isXmlMetadataComplete(element);
      }
    });
  }

  @Override
  public List<? extends PersistenceQuery> getNamedQueries() {
    // Named queries override no class or JAM lookup here; queries with the same name from
    // different sources become one MyQuery.
    return join(myTs, new SimpleJoiner<PersistenceMappings, PersistenceQuery>() {
      @Override
      protected @NotNull PersistenceQuery createMergedImplementation(PersistenceQuery prev, PersistenceQuery next) {
        return new MyQuery(prev, next);
      }

      @Override
      public Collection<? extends PersistenceQuery> map(PersistenceMappings mappings) {
        return mappings.getModelHelper().getNamedQueries();
      }

      @Override
      public Object key(PersistenceQuery query) {
        return query.getName().getValue();
      }
    });
  }

  @Override
  public List<? extends PersistenceQuery> getNamedNativeQueries() {
    // Native queries are joined in a separate pass with the same name key, so a native query and a
    // named query sharing a name stay in different lists.
    return join(myTs, new SimpleJoiner<PersistenceMappings, PersistenceQuery>() {
      @Override
      protected @NotNull PersistenceQuery createMergedImplementation(PersistenceQuery prev, PersistenceQuery next) {
        return new MyQuery(prev, next);
      }

      @Override
      public Collection<? extends PersistenceQuery> map(PersistenceMappings mappings) {
        return mappings.getModelHelper().getNamedNativeQueries();
      }

      @Override
      public Object key(PersistenceQuery query) {
        return query.getName().getValue();
      }
    });
  }

  /**
   * Merged listener whose only property, the listener class, is joined across all sources.
   */
  public static class MyPersistenceListener extends MyMergedObject<PersistenceListener> implements PersistenceListener {
    public MyPersistenceListener(final PersistenceListener... ts) {
      super(ts);
    }

    @Override
    public GenericValue<PsiClass> getClazz() {
      return joinValue(myTs, listener -> listener.getClazz());
    }
  }

  /**
   * Base of the merged entity-like objects and its own object model helper; merged attributes made
   * in getAttributes point back to this instance through MyPersistentObject.this.
   */
  public static class MyPersistentObject<T extends PersistentObject> extends MyMergedObject<T> implements PersistentObject,
                                                                                                          PersistentObjectModelHelper {
    public MyPersistentObject(final T... ts) {
      super(ts);
    }

    @Override
    public GenericValue<PsiClass> getClazz() {
      return joinValue(myTs, t -> t.getClazz());
    }

    @Override
    public PersistentObjectModelHelper getObjectModelHelper() {
      return this;
    }

    @Override
    public @NotNull List<? extends PersistentAttribute> getAttributes() {
      // Attributes are keyed by name value, so a field mapped in XML and annotated in code under
      // the same name become one merged attribute.
      return join(myTs, new AnnoJoiner<>() {
        @Override
        protected PersistentAttribute getCurrentJam(PersistentAttribute next, PsiMember psiMember) {
          // The attribute kind of next decides which JAM metas are searched on the member, so the
          // annotation side is looked up as the same kind as the incoming item.
          final AttributeType type = AttributeType.getAttributeType(next);
          //noinspection unchecked
          return (PersistentAttribute)JamService.getJamService(psiMember.getProject()).getJamElement(psiMember, type.getJamMetas());
        }

        @Override
        protected @NotNull PersistentAttribute createMergedImplementation(PersistentAttribute prev, PersistentAttribute next) {
          // A specialised merged type is chosen only when both items are the same kind: transient
          // with transient, relationship with relationship, embedded with embedded. Any mismatch,
          // for example a relationship prev and a basic next, falls through to a plain
          // MyAttribute, which does not claim the specialised interface.
          if (prev instanceof PersistentTransientAttribute) {
            if (next instanceof PersistentTransientAttribute) {
              return new MyTransientAttribute(MyPersistentObject.this, (PersistentTransientAttribute)prev, (PersistentTransientAttribute)next);
            }
          }
          else if (prev instanceof PersistentRelationshipAttribute) {
            if (next instanceof PersistentRelationshipAttribute) {
              return new MyRelationshipAttribute(MyPersistentObject.this, (PersistentRelationshipAttribute)prev, (PersistentRelationshipAttribute)next);
            }
          }
          else if (prev instanceof PersistentEmbeddedAttribute && next instanceof PersistentEmbeddedAttribute) {
            return new MyEmbeddedAttribute(MyPersistentObject.this, (PersistentEmbeddedAttribute)prev, (PersistentEmbeddedAttribute)next);
          }
          return new MyAttribute<>(MyPersistentObject.this, prev, next);
        }

        @Override
        protected @NotNull PersistentAttribute joinInner(@Nullable PersistentAttribute prev, PersistentAttribute next) {
          // A prev that is not yet a merged object goes to the default joining; only an already
          // merged prev needs the kind check below.
          if (!(prev instanceof ManualModelMergerUtil.MyMergedObject)) return super.joinInner(prev, next);
          @SuppressWarnings("unchecked") MyMergedObject<PersistentAttribute> orig = (MyMergedObject<PersistentAttribute>)prev;
          // attribute kinds differ: fall back to a plain merged attribute
          if ((prev instanceof PersistentRelationshipAttribute && !(next instanceof PersistentRelationshipAttribute)) ||
              (prev instanceof PersistentEmbeddedAttribute && !(next instanceof PersistentEmbeddedAttribute)) ||
              (prev instanceof PersistentTransientAttribute && !(next instanceof PersistentTransientAttribute))
          ) {
            // Rebuilds rather than extends. For example, a MyRelationshipAttribute holding two
            // sources plus a basic next gives an array of length 3, with indexes 0 and 1 copied
            // from the old implementations and index 2 set to next, wrapped in a plain MyAttribute
            // so the result no longer claims to be a relationship.
            PersistentAttribute[] attributes = new PersistentAttribute[orig.getImplementations().size() + 1];
            orig.getImplementations().toArray(attributes);
            attributes[attributes.length - 1] = next;
            return new MyAttribute<>(MyPersistentObject.this, attributes);
          }
          // Reached when the kinds agree or prev is a plain merged attribute; next is added to the
          // existing merged object.
          return orig.addImplementation(next);
        }

        @Override
        protected PsiMember getPsiMember(PersistentAttribute element) {
          return element.getPsiMember();
        }

        @Override
        public Collection<? extends PersistentAttribute> map(T t) {
          return t.getObjectModelHelper().getAttributes();
        }

        @Override
        public Object key(PersistentAttribute attribute) {
          return attribute.getName().getValue();
        }
      });
    }

    @Override
    public PropertyMemberType getDefaultAccessMode() {
      // The first function yields TRUE only for sources whose access mode is fixed and null
      // otherwise, the second reads that source's default access mode, and GETTER is the value
      // passed for when nothing applies.
      return findLast(myTs,
                          t -> t.getObjectModelHelper().isAccessModeFixed() ? Boolean.TRUE : null,
                          t -> t.getObjectModelHelper().getDefaultAccessMode(),
                          PropertyMemberType.GETTER);
    }

    @Override
    public boolean isAccessModeFixed() {
      // FALSE is passed as the default when no source reports a value.
      return findLast(myTs, t -> t.getObjectModelHelper().isAccessModeFixed(), Boolean.FALSE);
    }
  }

  /**
   * Adds the id class and entity-level named and native queries, each joined from the sources the
   * same way as at the mappings level.
   */
  public static class MyEntityBase<T extends PersistentEntityBase> extends MyPersistentObject<T> implements PersistentEntityBase,
                                                                                                            PersistentEntityBaseModelHelper {

    public MyEntityBase(T... ts) {
      super(ts);
    }

    @Override
    public PersistentEntityBaseModelHelper getObjectModelHelper() {
      return this;
    }

    @Override
    public GenericValue<PsiClass> getIdClassValue() {
      // The id class value is joined across sources rather than taken from one.
      return joinValue(myTs, t -> t.getIdClassValue());
    }

    @Override
    public List<? extends PersistenceQuery> getNamedQueries() {
      // Queries declared on this entity are keyed by name and merged into MyQuery, separately from
      // the mappings-level queries.
      return join(myTs, new SimpleJoiner<T, PersistenceQuery>() {
        @Override
        protected @NotNull PersistenceQuery createMergedImplementation(PersistenceQuery prev, PersistenceQuery next) {
          return new MyQuery(prev, next);
        }

        @Override
        public Collection<? extends PersistenceQuery> map(T t) {
          return t.getObjectModelHelper().getNamedQueries();
        }

        @Override
        public Object key(PersistenceQuery query) {
          return query.getName().getValue();
        }
      });

    }

    @Override
    public List<? extends PersistenceQuery> getNamedNativeQueries() {
      return join(myTs, new SimpleJoiner<T, PersistenceQuery>() {
        @Override
        protected @NotNull PersistenceQuery createMergedImplementation(PersistenceQuery prev, PersistenceQuery next) {
          return new MyQuery(prev, next);
        }

        @Override
        public Collection<? extends PersistenceQuery> map(T t) {
          return t.getObjectModelHelper().getNamedNativeQueries();
        }

        @Override
        public Object key(PersistenceQuery query) {
          return query.getName().getValue();
        }
      });
    }
  }
  
  /**
   * Merged entity; adds name, primary and secondary tables and inheritance type on top of
   * MyEntityBase.
   */
  public static class MyEntity extends MyEntityBase<PersistentEntity> implements PersistentEntity, PersistentEntityModelHelper {
    public MyEntity(PersistentEntity... ts) {
      super(ts);
    }

    @Override
    public PersistentEntityModelHelper getObjectModelHelper() {
      return this;
    }

    @Override
    public GenericValue<String> getName() {
      return joinValue(myTs, entity -> entity.getName());
    }

    @Override
    public TableInfoProvider getTable() {
      // mapNotNull drops sources without a table, and a MyTableInfoProvider is returned even when
      // that list is empty, so this method does not return null; compare getTableInfoProvider in
      // MyRelationshipAttribute.
      List<TableInfoProvider> infoProviders = ContainerUtil.mapNotNull(myTs, entity -> entity.getObjectModelHelper().getTable());
      return new MyTableInfoProvider(infoProviders);
    }

    @Override
    public List<? extends TableInfoProvider> getSecondaryTables() {
      // Secondary tables are keyed by table name value, so same-named tables from XML and
      // annotations merge into one provider.
      return join(myTs, new SimpleJoiner<PersistentEntity, TableInfoProvider>() {
        @Override
        protected @NotNull TableInfoProvider createMergedImplementation(TableInfoProvider prev, TableInfoProvider next) {
          return new MyTableInfoProvider(prev, next);
        }

        @Override
        public Collection<? extends TableInfoProvider> map(PersistentEntity entity) {
          return entity.getObjectModelHelper().getSecondaryTables();
        }

        @Override
        public Object key(TableInfoProvider provider) {
          return provider.getTableName().getValue();
        }
      });
    }

    @Override
    public PersistenceInheritanceType getInheritanceType(PersistentEntity descendant) {
      // SINGLE_TABLE is passed as the fallback when no source gives an inheritance type for the
      // descendant.
      return findLast(myTs, entity -> entity.getObjectModelHelper().getInheritanceType(descendant), PersistenceInheritanceType.SINGLE_TABLE);
    }
  }
  
  /**
   * Adds nothing beyond MyEntityBase; the type only lets callers tell a mapped superclass from an
   * entity.
   */
  public static class MyMappedSuperclass extends MyEntityBase<PersistentSuperclass> implements PersistentSuperclass {
    public MyMappedSuperclass(PersistentSuperclass... persistentSuperclasses) {
      super(persistentSuperclasses);
    }
  }

  /**
   * A merged persistent object without the id class or entity-level queries of MyEntityBase.
   */
  public static class MyEmbeddable extends MyPersistentObject<PersistentEmbeddable> implements PersistentEmbeddable {
    public MyEmbeddable(PersistentEmbeddable... persistentEmbeddables) {
      super(persistentEmbeddables);
    }
  }

  /**
   * Final, with a private constructor, so MyQuery instances come only from the joiners in this
   * file.
   */
  public static final class MyQuery extends MyMergedObject<PersistenceQuery> implements PersistenceQuery {
    private MyQuery(PersistenceQuery... ts) {
      super(ts);
    }

    @Override
    public GenericValue<String> getName() {
      return joinValue(myTs, query -> query.getName());
    }

    @Override
    public GenericValue<String> getQuery() {
      return joinValue(myTs, query -> query.getQuery());
    }

    @Override
    public @NotNull List<? extends PersistenceQueryParam> getQueryParams() {
      // The name value is given to findLast as the first function and the query params come from
      // the second, with an empty list as the fallback.
      return findLast(myTs, query -> query.getName().getValue(), query -> query.getQueryParams(), Collections.emptyList());
    }
  }

  /**
   * Merges table descriptions; the list constructor serves the mapNotNull results and the varargs
   * one serves pairwise joining.
   */
  public static class MyTableInfoProvider extends MyMergedObject<TableInfoProvider> implements TableInfoProvider {
    public MyTableInfoProvider(TableInfoProvider... providers) {
      super(providers);
    }

    public MyTableInfoProvider(List<TableInfoProvider> providers) {
      super(providers);
    }

    @Override
    public GenericValue<String> getTableName() {
      // Table name, catalog and schema all pass the table name value as the first function, so all
      // three are picked by the same table-name test, with nullInstance as the fallback.
      return findLast(myTs, provider -> provider.getTableName().getValue(), provider -> provider.getTableName(), nullInstance());
    }

    @Override
    public GenericValue<String> getCatalog() {
      return findLast(myTs, provider -> provider.getTableName().getValue(), provider -> provider.getCatalog(), nullInstance());
    }

    @Override
    public GenericValue<String> getSchema() {
      return findLast(myTs, provider -> provider.getTableName().getValue(), provider -> provider.getSchema(), nullInstance());
    }
  }

  /**
   * Merged attribute shown through PersistentAttributePresentation; it keeps a link to the merged
   * owner object.
   */
  @Presentation(provider = PersistentAttributePresentation.class)
  public static class MyAttribute<T extends PersistentAttribute> extends MyMergedObject<T> implements PersistentAttribute, PersistentAttributeModelHelper {

    /**
     * The merged owner, returned by getPersistentObject so navigation from a merged attribute
     * stays in the merged model instead of leading to one source.
     */
    private final MyPersistentObject myObject;

    public MyAttribute(MyPersistentObject object, T... ts) {
      super(ts);
      myObject = object;
    }

    @Override
    public GenericValue<String> getName() {
      return joinValue(myTs, t -> t.getName());
    }

    @Override
    public PsiMember getPsiMember() {
      // Taken from the first source only; needs at least one implementation, since get(0) throws
      // on an empty list.
      return myTs.get(0).getPsiMember();
    }

    @Override
    public PersistentObject getPersistentObject() {
      return myObject;
    }

    @Override
    public PsiType getPsiType() {
      // Also read from the first source, not joined.
      return myTs.get(0).getPsiType();
    }

    @Override
    public PersistentAttributeModelHelper getAttributeModelHelper() {
      return this;
    }

    @Override
    public boolean isFieldAccess() {
      // The boolean properties of this class pass FALSE as the findLast default.
      return findLast(myTs, t -> t.getAttributeModelHelper().isFieldAccess(), Boolean.FALSE);
    }

    @Override
    public boolean isIdAttribute() {
      return findLast(myTs, t -> t.getAttributeModelHelper().isIdAttribute(), Boolean.FALSE);
    }

    @Override
    public List<? extends GenericValue<String>> getMappedColumns() {
      // joinValues gathers column values from all sources instead of choosing one.
      return joinValues(myTs, t -> t.getAttributeModelHelper().getMappedColumns());
    }

    @Override
    public boolean isContainer() {
      return findLast(myTs, t -> t.getAttributeModelHelper().isContainer(), Boolean.FALSE);
    }

    @Override
    public boolean isLob() {
      return findLast(myTs, t -> t.getAttributeModelHelper().isLob(), Boolean.FALSE);
    }

    @Override
    public GenericValue<PsiClass> getMapKeyClass() {
      // nullInstance is the fallback, so callers get a GenericValue object rather than null.
      return findLast(myTs, t -> t.getAttributeModelHelper().getMapKeyClass(), nullInstance());
    }

  }

  public static class MyTransientAttribute extends MyAttribute<PersistentTransientAttribute> implements PersistentTransientAttribute {
    public MyTransientAttribute(MyPersistentObject object, PersistentTransientAttribute... ts) {
      super(object, ts);
    }
  }

  /**
   * Merged relationship attribute that is its own relationship model helper, so relationship
   * queries are answered across all sources.
   */
  public static class MyRelationshipAttribute extends MyAttribute<PersistentRelationshipAttribute>
    implements PersistentRelationshipAttribute, PersistentRelationshipAttributeModelHelper {

    public MyRelationshipAttribute(MyPersistentObject object, PersistentRelationshipAttribute... ts) {
      super(object, ts);
    }

    @Override
    public PersistentRelationshipAttributeModelHelper getAttributeModelHelper() {
      return this;
    }

    @Override
    public GenericValue<PsiClass> getTargetEntityClass() {
      // The target entity class is joined across sources.
      return joinValue(myTs, attribute -> attribute.getTargetEntityClass());
    }

    @Override
    public @NotNull RelationshipType getRelationshipType() {
      return findLast(myTs, t -> t.getAttributeModelHelper().getRelationshipType(), null);
    }

    @Override
    public boolean isRelationshipSideOptional(boolean thisSide) {
      return findLast(myTs, t -> t.getAttributeModelHelper().isRelationshipSideOptional(thisSide), Boolean.FALSE);
    }

    @Override
    public String getMappedByAttributeName() {
      return findLast(myTs, t -> t.getAttributeModelHelper().getMappedByAttributeName(), null);
    }

    @Override
    public TableInfoProvider getTableInfoProvider() {
      List<TableInfoProvider> infoProviders = ContainerUtil.mapNotNull(myTs, entity -> entity.getAttributeModelHelper().getTableInfoProvider());
      // Unlike MyEntity.getTable, returns null when no source has a table info provider; otherwise
      // the non-null providers are merged.
      return infoProviders.isEmpty() ? null : new MyTableInfoProvider(infoProviders);
    }

    @Override
    public boolean isInverseSide() {
      return findLast(myTs, t -> t.getAttributeModelHelper().isInverseSide(), Boolean.FALSE);
    }

    @Override
    public String getFetchType() {
      return findLast(myTs, t -> t.getAttributeModelHelper().getFetchType(), null);
    }

    @Override
    public Collection<String> getCascadeTypes() {
      // Cascade types from all sources are concatenated in source order, not chosen from one.
      return ContainerUtil.concat(myTs, attribute -> attribute.getAttributeModelHelper().getCascadeTypes());
    }

    @Override
    public GenericValue<PersistentAttribute> getMapKey() {
      return findLast(myTs, t -> t.getAttributeModelHelper().getMapKey(), nullInstance());
    }
  }

  public static class MyEmbeddedAttribute extends MyAttribute<PersistentEmbeddedAttribute> implements PersistentEmbeddedAttribute {
    public MyEmbeddedAttribute(MyPersistentObject object, PersistentEmbeddedAttribute... ts) {
      super(object, ts);
    }

    @Override
    public GenericValue<PsiClass> getTargetEmbeddableClass() {
      // The target embeddable class is joined across sources.
      return joinValue(myTs, attribute -> attribute.getTargetEmbeddableClass());
    }
  }
}
