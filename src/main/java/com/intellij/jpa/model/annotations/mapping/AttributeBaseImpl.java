/*
 * Models one persistent JPA attribute, which is a field or property of an entity, embeddable or
 * mapped superclass, by reading the annotations on that member. Static JAM metas describe the
 * annotation attributes that can be read and a tree of member archetypes, and each concrete
 * subclass binds one primary mapping annotation. Each instance keeps an anchor to the member, a
 * reference to the primary annotation, and a javax-or-jakarta flavor that is detected once and
 * then picks the qualified names for every sibling annotation lookup. The getters wrap those
 * annotation references in model objects. MyHelper derives relationship facts from the same
 * getters each time it is asked.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamClassAttributeElement;
import com.intellij.jam.JamService;
import com.intellij.jam.JamTypeAttributeElement;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.model.common.DefaultCommonModelTarget;
import com.intellij.jam.reflect.JamAnnotationAttributeMeta;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassAttributeMeta;
import com.intellij.jam.reflect.JamEnumAttributeMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.jam.reflect.JamTypeAttributeMeta;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.jpa.PersistenceAttributesProvider;
import com.intellij.jpa.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.jpa.model.common.persistence.mapping.AttributeType;
import com.intellij.jpa.model.common.persistence.mapping.AttributeWithColumn;
import com.intellij.jpa.model.common.persistence.mapping.Basic;
import com.intellij.jpa.model.common.persistence.mapping.CascadeType;
import com.intellij.jpa.model.common.persistence.mapping.CascadeTypeMode;
import com.intellij.jpa.model.common.persistence.mapping.ColumnBase;
import com.intellij.jpa.model.common.persistence.mapping.ElementCollection;
import com.intellij.jpa.model.common.persistence.mapping.Embedded;
import com.intellij.jpa.model.common.persistence.mapping.EmbeddedId;
import com.intellij.jpa.model.common.persistence.mapping.Id;
import com.intellij.jpa.model.common.persistence.mapping.JoinTable;
import com.intellij.jpa.model.common.persistence.mapping.JpaAttributeType;
import com.intellij.jpa.model.common.persistence.mapping.ManyToMany;
import com.intellij.jpa.model.common.persistence.mapping.ManyToOne;
import com.intellij.jpa.model.common.persistence.mapping.OneToMany;
import com.intellij.jpa.model.common.persistence.mapping.OneToOne;
import com.intellij.jpa.model.common.persistence.mapping.PersistentObject;
import com.intellij.jpa.model.common.persistence.mapping.RelationAttributeBase;
import com.intellij.jpa.model.common.persistence.mapping.Transient;
import com.intellij.jpa.model.common.persistence.mapping.Version;
import com.intellij.jpa.model.xml.persistence.mapping.Enumerated;
import com.intellij.jpa.model.xml.persistence.mapping.FetchType;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.model.helpers.PersistentRelationshipAttributeModelHelper;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.pom.PomTarget;
import com.intellij.pom.references.PomService;
import com.intellij.psi.PsiAnchor;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.psi.ref.AnnotationChildLink;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.util.FunctionUtil;
import com.intellij.util.NullableFunction;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AttributeBaseImpl extends CommonModelElement.PsiBase implements JamAttributeBase {

  /**
   * Reads the `value` of the MapsId annotation and resolves it through
   * MAPPED_BY_ID_VALUE_CONVERTER into a PersistentAttribute. getMapsId applies it to the javax or
   * jakarta annotation, whichever matches this attribute.
   */
  public static final JamStringAttributeMeta.Single<PersistentAttribute> MAPS_ID_VALUE_META =
    JamAttributeMeta.singleString("value", JamAttributeConverter.MAPPED_BY_ID_VALUE_CONVERTER);

  /**
   * The meta is built on the javax qualified name only. Instance lookups in getMapsId find the
   * annotation themselves through getJavaeeAnnotationRef.
   */
  public static final JamAnnotationMeta MAPS_ID_ANNO_META = new JamAnnotationMeta(JavaeePersistenceConstants.MAPS_ID_ANNO.javax())
    .addAttribute(MAPS_ID_VALUE_META);

  /**
   * Converts `mappedBy` on the primary annotation into the attribute it names on the other side of
   * the relationship.
   */
  public static final JamStringAttributeMeta.Single<PersistentAttribute> MAPPED_BY_PARAM_META =
    JamAttributeMeta.singleString("mappedBy", new JamAttributeConverter() {
      @Override
      protected boolean acceptsAttribute(final PersistentAttribute thatAttr, final PersistentAttribute thisAttr, final boolean resolve) {
        // Both sides must be relationship attributes, so mappedBy that points at a basic attribute
        // is never accepted. When resolve is true any relationship attribute matches; when it is
        // false the multiplicities must also correspond.
        if (thisAttr instanceof PersistentRelationshipAttribute && thatAttr instanceof PersistentRelationshipAttribute) {
          return resolve || PersistenceCommonUtil.haveCorrespondingMultiplicity((PersistentRelationshipAttribute)thisAttr,
                                                                                 (PersistentRelationshipAttribute)thatAttr);
        }
        return false;
      }
    });

  /**
   * `targetEntity` class attribute. getTargetEntityClass adds a default taken from the member's
   * own type.
   */
  public static final JamClassAttributeMeta.Single TARGET_ENTITY_VALUE_META = JamAttributeMeta.singleClass("targetEntity");

  /**
   * `targetClass` of an element collection. getComponentType supplies the default when it is not
   * written.
   */
  public static final JamTypeAttributeMeta.Single ELEMENT_COLLECTION_TARGET_CLASS_ATTR_META = JamAttributeMeta.singleType("targetClass");

  /**
   * Nested join columns inside the javax JoinColumns annotation. A separate jakarta meta is needed
   * because the nested annotation's qualified name differs between the two.
   */
  public static final JamAnnotationAttributeMeta.Collection<ColumnImpl.JoinColumnImpl> JAVAX_JOIN_COLUMNS_VALUE_META =
    JamAttributeMeta.annoCollection("value", ColumnImpl.JAVAX_JOIN_COLUMN_ANNO_META,
                                    ColumnImpl.JoinColumnImpl::new);

  public static final JamAnnotationAttributeMeta.Collection<ColumnImpl.JoinColumnImpl> JAKARTA_JOIN_COLUMNS_VALUE_META =
    JamAttributeMeta.annoCollection("value", ColumnImpl.JAKARTA_JOIN_COLUMN_ANNO_META,
                                    ColumnImpl.JoinColumnImpl::new);

  /**
   * Factory that always throws. It is given to the archetype metas, which only group annotations
   * and are never instantiated directly.
   */
  @NotNull
  public static final Function<PsiElementRef<?>, AttributeBaseImpl> UNSUPPORTED_INSTANTIATION = ref -> {
    throw new UnsupportedOperationException();
  };

  /**
   * Root archetype that every concrete meta inherits. It registers MapsId, MapKey and the javax
   * attribute-override annotations, and the POM target producer gives each attribute a
   * DefaultCommonModelTarget.
   */
  public static final JamMemberMeta<PsiMember, AttributeBaseImpl> ATTRIBUTE_ARCHETYPE =
    new JamMemberMeta<PsiMember, AttributeBaseImpl>(null, AttributeBaseImpl.class, UNSUPPORTED_INSTANTIATION)
      .addAnnotation(MAPS_ID_ANNO_META)
      .addAnnotation(MapKeyImpl.MAP_KEY_ANNO_META)
      .addAnnotation(AttributeOverrideImpl.JAVAX_ATTRIBUTE_OVERRIDE_ANNO_META)
      .addAnnotation(AttributeOverrideImpl.JAVAX_ATTRIBUTE_OVERRIDES_ANNO_META)
      .addPomTargetProducer((base, consumer) -> consumer.consume(base.getPomTarget()));

  /**
   * Intermediate archetype for the embedded kinds. It adds nothing beyond ATTRIBUTE_ARCHETYPE but
   * gives those metas a common parent.
   */
  public static final JamMemberMeta<PsiMember, AttributeBaseImpl> EMBEDDED_ATTRIBUTE_ARCHETYPE =
    new JamMemberMeta<>(ATTRIBUTE_ARCHETYPE, AttributeBaseImpl.class, UNSUPPORTED_INSTANTIATION);

  /**
   * Intermediate archetype for the four relationship kinds. Like the embedded one, it adds nothing
   * beyond the root.
   */
  public static final JamMemberMeta<PsiMember, AttributeBaseImpl> RELATIONSHIP_ATTRIBUTE_ARCHETYPE =
    new JamMemberMeta<>(ATTRIBUTE_ARCHETYPE, AttributeBaseImpl.class, UNSUPPORTED_INSTANTIATION);

  /**
   * Reads `value` of Enumerated; getEnumerated supplies ORDINAL when the value is absent.
   */
  public static final JamEnumAttributeMeta.Single<Enumerated> ENUMERATED_VALUE_META =
    JamAttributeMeta.singleEnum("value", Enumerated.class);

  /**
   * The concrete metas follow the same pattern: a parent archetype, the subclass type, and a
   * factory that builds the subclass from the element reference.
   */
  public static final JamMemberMeta<PsiMember, AttributeBaseImpl.TransientAttr> TRANSIENT_ATTR_META =
    new JamMemberMeta<>(ATTRIBUTE_ARCHETYPE, AttributeBaseImpl.TransientAttr.class, ref -> new TransientAttr(ref));

  public static final JamMemberMeta<PsiMember, AttributeBaseImpl.BasicAttr> BASIC_ATTR_META =
    new JamMemberMeta<>(ATTRIBUTE_ARCHETYPE, AttributeBaseImpl.BasicAttr.class, ref -> new BasicAttr(ref));

  public static final JamMemberMeta<PsiMember, AttributeBaseImpl.IdAttr> ID_ATTR_META =
    new JamMemberMeta<>(ATTRIBUTE_ARCHETYPE, AttributeBaseImpl.IdAttr.class, ref -> new IdAttr(ref));

  public static final JamMemberMeta<PsiMember, AttributeBaseImpl.VersionAttr> VERSION_ATTR_META =
    new JamMemberMeta<>(ATTRIBUTE_ARCHETYPE, AttributeBaseImpl.VersionAttr.class, ref -> new VersionAttr(ref));

  public static final JamMemberMeta<PsiMember, AttributeBaseImpl.EmbeddedAttr> EMBEDDED_ATTR_META =
    new JamMemberMeta<>(EMBEDDED_ATTRIBUTE_ARCHETYPE, AttributeBaseImpl.EmbeddedAttr.class, ref -> new EmbeddedAttr(ref));

  public static final JamMemberMeta<PsiMember, AttributeBaseImpl.EmbeddedIdAttr> EMBEDDED_ID_ATTR_META =
    new JamMemberMeta<>(EMBEDDED_ATTRIBUTE_ARCHETYPE, AttributeBaseImpl.EmbeddedIdAttr.class, ref -> new EmbeddedIdAttr(ref));

  public static final JamMemberMeta<PsiMember, AttributeBaseImpl.ManyToOneAttr> MANY_TO_ONE_ATTR_META =
    new JamMemberMeta<>(RELATIONSHIP_ATTRIBUTE_ARCHETYPE, AttributeBaseImpl.ManyToOneAttr.class, ref -> new ManyToOneAttr(ref));

  public static final JamMemberMeta<PsiMember, AttributeBaseImpl.ManyToManyAttr> MANY_TO_MANY_ATTR_META =
    new JamMemberMeta<>(RELATIONSHIP_ATTRIBUTE_ARCHETYPE, AttributeBaseImpl.ManyToManyAttr.class, ref -> new ManyToManyAttr(ref));

  public static final JamMemberMeta<PsiMember, AttributeBaseImpl.OneToOneAttr> ONE_TO_ONE_ATTR_META =
    new JamMemberMeta<>(RELATIONSHIP_ATTRIBUTE_ARCHETYPE, AttributeBaseImpl.OneToOneAttr.class, ref -> new OneToOneAttr(ref));

  public static final JamMemberMeta<PsiMember, AttributeBaseImpl.OneToManyAttr> ONE_TO_MANY_ATTR_META =
    new JamMemberMeta<>(RELATIONSHIP_ATTRIBUTE_ARCHETYPE, AttributeBaseImpl.OneToManyAttr.class, ref -> new OneToManyAttr(ref));

  public static final JamMemberMeta<PsiMember, BasicCollectionAttr> BASIC_COLLECTION_ATTR_META =
    new JamMemberMeta<>(ATTRIBUTE_ARCHETYPE, BasicCollectionAttr.class, ref -> new BasicCollectionAttr(ref));

  public static final JamMemberMeta<PsiMember, EmbeddedCollectionAttr> EMBEDDED_COLLECTION_ATTR_META =
    new JamMemberMeta<>(EMBEDDED_ATTRIBUTE_ARCHETYPE, EmbeddedCollectionAttr.class, ref -> new EmbeddedCollectionAttr(ref));

  /**
   * An anchor rather than a direct PSI reference. The member is re-retrieved on each access, and
   * isValid reports when it can no longer be found.
   */
  private final PsiAnchor myPsiAnchor;
  /**
   * One helper per attribute. As an inner class it reads this instance's state on every call
   * instead of caching answers.
   */
  private final PersistentRelationshipAttributeModelHelper myHelper = new MyHelper();
  /**
   * Detected once from the member using ENTITY_ANNO. isJavax and every getJavaeeAnnotationRef call
   * depend on it.
   */
  private final JavaeeType myJavaeeType;
  /**
   * Reference to the primary mapping annotation. It can stand for an annotation that is not
   * actually written, which getAttributeType handles.
   */
  private final PsiElementRef<PsiAnnotation> myAnnoRef;

  /**
   * Every public constructor ends up here, so the anchor, the flavor and the annotation reference
   * are always set together.
   */
  private AttributeBaseImpl(final PsiMember member, final PsiElementRef<PsiAnnotation> ref) {
    myPsiAnchor = PsiAnchor.create(member);
    myAnnoRef = ref;
    myJavaeeType = JavaeeType.discover(member, JavaeePersistenceConstants.ENTITY_ANNO);
  }

  public AttributeBaseImpl(final PsiMember psiMember, @NotNull final String anno) {
    this(psiMember, AnnotationChildLink.createRef(psiMember, anno));
  }

  public AttributeBaseImpl(final PsiElementRef<?> psiRef, @NotNull final JavaeeClass javaeeClass) {
    // The reference must resolve to a PsiMember: a null element throws NullPointerException and
    // any other element type fails the cast.
    this((PsiMember)Objects.requireNonNull(psiRef.getPsiElement()), javaeeClass);
  }

  public AttributeBaseImpl(final PsiMember psiMember, @NotNull final JavaeeClass javaeeClass) {
    // fqnFromAnnotated picks the javax or the jakarta qualified name for this member, so
    // subclasses can pass a JavaeeClass without knowing the flavor.
    this(psiMember, AnnotationChildLink.createRef(psiMember, javaeeClass.fqnFromAnnotated(psiMember)));
  }

  @Override
  public boolean isValid() {
    // retrieve returns null once the element is gone, so this check comes before element.isValid.
    final PsiElement element = myPsiAnchor.retrieve();
    return element != null && element.isValid();
  }

  @NotNull
  @Override
  public PsiMember getPsiMember() {
    // Throws when the anchor cannot be retrieved, so callers that may hold stale attributes should
    // test isValid first.
    return (PsiMember)myPsiAnchor.retrieveOrThrow();
  }

  public PsiElementRef<PsiAnnotation> getAnnoRef() {
    return myAnnoRef;
  }

  private PomTarget getPomTarget() {
    return new DefaultCommonModelTarget(this);
  }

  @Override
  public PsiElement getIdentifyingPsiElement() {
    // Wraps the POM target as a PSI element so that the attribute, rather than the raw member,
    // identifies this model element.
    return PomService.convertToPsi(getPsiElement().getProject(), getPomTarget());
  }


  /**
   * When the primary annotation is missing, invalid or has no qualified name, the type falls back
   * to EMBEDDED for Embedded subclasses and BASIC otherwise. For example, an EmbeddedAttr whose
   * annotation was deleted still reports EMBEDDED.
   */
  @NotNull
  public AttributeType getAttributeType() {
    final PsiAnnotation psiAnnotation = myAnnoRef.getPsiElement();
    if (psiAnnotation == null || !psiAnnotation.isValid()) {
      return this instanceof Embedded ? JpaAttributeType.EMBEDDED : JpaAttributeType.BASIC;
    }
    final String annoQName = psiAnnotation.getQualifiedName();

    if (StringUtil.isEmpty(annoQName)) {
      return this instanceof Embedded ? JpaAttributeType.EMBEDDED : JpaAttributeType.BASIC;
    }

    // Maps the annotation's qualified name to a type. The assertion requires every annotation
    // reaching this point to be known to the provider, and its message names the subclass
    // involved.
    final AttributeType result = PersistenceAttributesProvider.getAttributeType(annoQName);
    assert result != null : getClass();
    return result;
  }

  @Override
  public PersistentObject getPersistentObject() {
    final PsiMember psiMember = getPsiMember();
    // strict is true, so the search starts above the member and returns its declaring class, or
    // null at top level.
    final PsiClass psiClass = PsiTreeUtil.getParentOfType(psiMember, PsiClass.class, true);
    // Asks JAM for the class as an entity, an embeddable or a mapped superclass, trying the metas
    // in that order.
    return psiClass == null ? null :
           (PersistentObject)JamService.getJamService(psiMember.getProject()).getJamElement(psiClass,
                                                            EntityImpl.ENTITY_META,
                                                            EmbeddableImpl.EMBEDDABLE_META,
                                                            MappedSuperclassImpl.MAPPED_SUPERCLASS_META);
  }

  @NotNull
  @Override
  public PsiMember getPsiElement() {
    return getPsiMember();
  }

  @NotNull
  @Override
  public PersistentRelationshipAttributeModelHelper getAttributeModelHelper() {
    return myHelper;
  }

  @Override
  public GenericValue<String> getName() {
    final PsiMember member = getPsiMember();
    // The derived property name is used where one exists; otherwise the member's plain name is
    // used.
    final String value = PropertyUtilBase.getPropertyName(member);
    return AnnotationGenericValue.getInstance(value != null ? value : member.getName(), null, null);
  }

  @Nullable
  @Override
  public PsiType getPsiType() {
    return JpaUtil.findType(this, FunctionUtil.nullConstant());
  }

  // Relationships

  public JamClassAttributeElement getTargetEntityClass() {
    // When `targetEntity` is not written, the default class is resolved lazily from the member's
    // target entity type.
    return TARGET_ENTITY_VALUE_META.getJam(getAnnoRef(), () -> PsiTypesUtil.getPsiClass(PersistenceCommonUtil.getTargetEntityType(getPsiMember())));
  }

  public JamTypeAttributeElement getComponentType() {
    return ELEMENT_COLLECTION_TARGET_CLASS_ATTR_META.getJam(getAnnoRef(), () -> PersistenceCommonUtil.getTargetEntityType(getPsiMember()));
  }

  public GenericValue<FetchType> getFetch() {
    return AnnotationModelUtil.getObjectValue(getAnnoRef().getPsiElement(), "fetch", FetchType.class);
  }

  public GenericValue<String> getLob() {
    PsiMember psiMember = getPsiMember();
    PsiAnnotation annotation = AnnotationUtil.findAnnotation(psiMember, JavaeePersistenceConstants.LOB_ANNO.all());
    // Lob is a marker annotation, so only its presence matters: the value is an empty string when
    // it is found and null when it is not. all() matches both the javax and the jakarta names.
    return AnnotationGenericValue.getInstance(annotation == null ? null : "", annotation, null);
  }

  public CascadeType getCascade() {
    final List<AnnotationGenericValue<CascadeTypeMode>> list =
      AnnotationModelUtil.getEnumArrayValue(getAnnoRef().getPsiElement(), "cascade", CascadeTypeMode.class);
    return new CascadeTypeImpl(this, list);
  }

  public JoinTable getJoinTable() {
    return new TableBaseImpl.JoinTableImpl(PersistentObjectImpl.getJavaeeAnnotationRef(JavaeePersistenceConstants.JOIN_TABLE_ANNO, getPsiMember(), myJavaeeType));
  }

  public List<ColumnImpl.JoinColumnImpl> getJoinColumns() {
    final List<ColumnImpl.JoinColumnImpl> columns = new ArrayList<>();
    PsiElementRef<PsiAnnotation> joinAnnoRef = PersistentObjectImpl.getJavaeeAnnotationRef(JavaeePersistenceConstants.JOIN_COLUMN_ANNO, getPsiMember(), myJavaeeType);
    // An imaginary reference means no JoinColumn is written, so no empty column is added for it.
    if (!joinAnnoRef.isImaginary()) {
      columns.add(new ColumnImpl.JoinColumnImpl(joinAnnoRef));
    }

    PsiElementRef<PsiAnnotation> joinColumnsRef = PersistentObjectImpl.getJavaeeAnnotationRef(JavaeePersistenceConstants.JOIN_COLUMNS_ANNO, getPsiMember(), myJavaeeType);
    // The collection meta must match the flavor, because the nested JoinColumn entries are matched
    // by qualified name.
    columns.addAll(isJavax() ?
                   JAVAX_JOIN_COLUMNS_VALUE_META.getCollectionJam(joinColumnsRef,
                                                                  getProducer(ref -> new ColumnImpl.JoinColumnImpl(ref))) :
                   JAKARTA_JOIN_COLUMNS_VALUE_META.getCollectionJam(joinColumnsRef, getProducer(ref -> new ColumnImpl.JoinColumnImpl(ref))));

    return columns;
  }

  @Nullable
  protected <T> NullableFunction<PsiAnnotationMemberValue, T> getProducer(@NotNull final
                                                                          NullableFunction<? super PsiElementRef<PsiAnnotation>, T> factory) {
    // Wraps each nested annotation in a real (non-imaginary) reference; any member value that is
    // not an annotation maps to null.
    return memberValue -> memberValue instanceof PsiAnnotation ? factory.fun(PsiElementRef.real((PsiAnnotation)memberValue)) : null;
  }

  protected boolean isJavax() {
    // Any flavor other than JAVAX is treated as jakarta by every isJavax caller.
    return myJavaeeType.equals(JavaeeType.JAVAX);
  }

  public GenericValue<Boolean> getOptional() {
    return AnnotationModelUtil.getObjectValue(getAnnoRef().getPsiElement(), "optional", Boolean.class);
  }

  public GenericValue<PersistentAttribute> getMappedBy() {
    return MAPPED_BY_PARAM_META.getJam(getAnnoRef());
  }

  public GenericValue<PersistentAttribute> getMapsId() {
    // MapsId is a separate annotation, not an attribute of the primary one, so it is found by its
    // own reference.
    return MAPS_ID_VALUE_META.getJam(PersistentObjectImpl.getJavaeeAnnotationRef(JavaeePersistenceConstants.MAPS_ID_ANNO, getPsiMember(), myJavaeeType));
  }

  //attr common

  public GenericValue<Enumerated> getEnumerated() {
    return ENUMERATED_VALUE_META.getJam(PersistentObjectImpl.getJavaeeAnnotationRef(JavaeePersistenceConstants.ENUMERATED_ANNO, getPsiMember(), myJavaeeType), Enumerated.ORDINAL);
  }

  public MapKeyImpl getMapKey() {
    return new MapKeyImpl(PersistentObjectImpl.getJavaeeAnnotationRef(JavaeePersistenceConstants.MAP_KEY_ANNO, getPsiMember(), myJavaeeType), MapKeyImpl.MAP_KEY_NAME_ATTR_META);
  }

  public MapKeyClassImpl getMapKeyClass() {
    return new MapKeyClassImpl(PersistentObjectImpl.getJavaeeAnnotationRef(JavaeePersistenceConstants.MAP_KEY_CLASS_ANNO, getPsiMember(), myJavaeeType), MapKeyClassImpl.MAP_KEY_CLASS_VALUE_ATTR_META);
  }

  public GenericValue<String> getOrderBy() {
    // Annotation-based attributes never report an order-by here; the value always holds null.
    return AnnotationGenericValue.nullInstance();
  }

  public ColumnBase getColumn() {
    // The ColumnImpl may wrap an imaginary reference when no Column annotation is written.
    return new ColumnImpl(PersistentObjectImpl.getJavaeeAnnotationRef(JavaeePersistenceConstants.COLUMN_ANNO, getPsiMember(), myJavaeeType));
  }

  /**
   * Resolves the target entity type to a class. A non-class type or an unresolved class gives a
   * value holding null instead of throwing.
   */
  public GenericValue<PsiClass> getTargetEmbeddableClass() {
    final PsiMember psiMember = getPsiMember();
    final PsiType psiType = PersistenceCommonUtil.getTargetEntityType(psiMember);
    if (psiType instanceof PsiClassType) {
      final PsiClass psiClass = ((PsiClassType)psiType).resolve();
      if (psiClass != null) {
        return AnnotationGenericValue.getInstance(psiClass, null, null);
      }
    }
    return AnnotationGenericValue.getInstance(null, null, null);
  }

  public List<AttributeOverrideImpl> getAttributeOverrides() {
    final PsiElementRef<PsiAnnotation> ref = PersistentObjectImpl.getJavaeeAnnotationRef(JavaeePersistenceConstants.ATTRIBUTE_OVERRIDES_ANNO, getPsiMember(), myJavaeeType);

    return isJavax() ?
           AttributeOverrideImpl.JAVAX_ATTRIBUTE_OVERRIDES_VALUE_META.getJam(ref) :
           AttributeOverrideImpl.JAKARTA_ATTRIBUTE_OVERRIDES_VALUE_META.getJam(ref);
  }

  public List<AssociationOverrideImpl> getAssociationOverrides() {
    final PsiElementRef<PsiAnnotation> ref = PersistentObjectImpl.getJavaeeAnnotationRef(JavaeePersistenceConstants.ASSOCIATION_OVERRIDES_ANNO, getPsiMember(), myJavaeeType);
    return isJavax() ?
           AssociationOverrideImpl.JAVAX_ASSOCIATION_OVERRIDES_VALUE_META.getJam(ref) :
           AssociationOverrideImpl.JAKARTA_ASSOCIATION_OVERRIDES_VALUE_META.getJam(ref);
  }

  /**
   * Identity is the concrete subclass plus the member anchor; the annotation reference and the
   * flavor are ignored. A BasicAttr and an IdAttr on the same field are therefore not equal.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof AttributeBaseImpl)) return false;

    final AttributeBaseImpl that = (AttributeBaseImpl)o;

    if (!getClass().equals(that.getClass())) return false;
    if (!myPsiAnchor.equals(that.myPsiAnchor)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same two parts as equals, keeping hashCode consistent with it.
    int result = getClass().hashCode();
    result = 31 * result + myPsiAnchor.hashCode();
    return result;
  }

  /**
   * Built through the JavaeeClass constructor, so the Transient name follows the member's javax or
   * jakarta flavor, as in the sibling subclasses below.
   */
  public static class TransientAttr extends AttributeBaseImpl implements Transient {
    public TransientAttr(final PsiElementRef<?> psiRef) {
      super(psiRef, JavaeePersistenceConstants.TRANSIENT_ANNO);
    }
  }

  public static class BasicAttr extends AttributeBaseImpl implements Basic {
    public BasicAttr(final PsiMember psiMember) {
      super(psiMember, JavaeePersistenceConstants.BASIC_ANNO);
    }

    public BasicAttr(final PsiElementRef<?> psiRef) {
      super(psiRef, JavaeePersistenceConstants.BASIC_ANNO);
    }
  }

  public static class IdAttr extends AttributeBaseImpl implements Id {
    public IdAttr(final PsiElementRef<?> psiRef) {
      super(psiRef, JavaeePersistenceConstants.ID_ANNO);
    }
  }

  public static class VersionAttr extends AttributeBaseImpl implements Version {
    public VersionAttr(final PsiElementRef<?> psiRef) {
      super(psiRef, JavaeePersistenceConstants.VERSION_ANNO);
    }
  }

  public static class EmbeddedAttr extends AttributeBaseImpl implements Embedded {
    public EmbeddedAttr(final PsiElementRef<?> psiRef) {
      super(psiRef, JavaeePersistenceConstants.EMBEDDED_ANNO);
    }
  }

  public static class EmbeddedIdAttr extends AttributeBaseImpl implements EmbeddedId {
    public EmbeddedIdAttr(final PsiElementRef<?> psiRef) {
      super(psiRef, JavaeePersistenceConstants.EMBEDDED_ID_ANNO);
    }
  }

  public static class ManyToOneAttr extends AttributeBaseImpl implements JamRelationAttributeBase, ManyToOne {
    public ManyToOneAttr(final PsiElementRef<?> psiRef) {
      super(psiRef, JavaeePersistenceConstants.MANY_TO_ONE_ANNO);
    }

    /**
     * Fixed at MANY_TO_ONE regardless of the annotation, so it never takes the fallback or the
     * provider lookup of the base method.
     */
    @NotNull
    @Override
    public AttributeType getAttributeType() {
      return JpaAttributeType.MANY_TO_ONE;
    }
  }

  public static class ManyToManyAttr extends AttributeBaseImpl implements JamRelationAttributeBase, ManyToMany {
    public ManyToManyAttr(final PsiElementRef<?> psiRef) {
      super(psiRef, JavaeePersistenceConstants.MANY_TO_MANY_ANNO);
    }
  }

  public static class OneToOneAttr extends AttributeBaseImpl implements JamRelationAttributeBase, OneToOne {
    public OneToOneAttr(final PsiElementRef<?> psiRef) {
      super(psiRef, JavaeePersistenceConstants.ONE_TO_ONE_ANNO);
    }
  }

  public static class OneToManyAttr extends AttributeBaseImpl implements JamRelationAttributeBase, OneToMany {
    public OneToManyAttr(final PsiElementRef<?> psiRef) {
      super(psiRef, JavaeePersistenceConstants.ONE_TO_MANY_ANNO);
    }
  }

  public static class BasicCollectionAttr extends AttributeBaseImpl implements ElementCollection {
    public BasicCollectionAttr(final PsiElementRef<?> psiRef) {
      super(psiRef, JavaeePersistenceConstants.ELEMENT_COLLECTION_ANNO);
    }
  }

  /**
   * Uses the same annotation as BasicCollectionAttr but also implements Embedded, so a missing
   * annotation falls back to EMBEDDED and not BASIC.
   */
  public static class EmbeddedCollectionAttr extends AttributeBaseImpl implements ElementCollection, Embedded {
    public EmbeddedCollectionAttr(final PsiElementRef<?> psiRef) {
      super(psiRef, JavaeePersistenceConstants.ELEMENT_COLLECTION_ANNO);
    }
  }

  /**
   * Adapts this attribute to the relationship helper interface; each answer is recomputed from the
   * current PSI on every call.
   */
  private class MyHelper implements PersistentRelationshipAttributeModelHelper {
    public CommonModelElement getDelegate() {
      return AttributeBaseImpl.this;
    }

    @Override
    public boolean isFieldAccess() {
      // Field access when the anchored member is a field; any other member, such as a getter,
      // counts as property access.
      return getPsiMember() instanceof PsiField;
    }

    @Override
    public boolean isIdAttribute() {
      // An attribute also counts as an id when an Id annotation sits on the member alongside a
      // primary annotation whose type is not an id type.
      return getAttributeType().isIdAttribute() ||
             AnnotationUtil.findAnnotation(getPsiElement(), JavaeePersistenceConstants.ID_ANNO.all()) != null;
    }

    @Override
    public List<? extends GenericValue<String>> getMappedColumns() {
      // Only AttributeWithColumn subclasses report a column, and always exactly one name; all
      // others report an empty list.
      return getDelegate() instanceof AttributeWithColumn ? Collections.singletonList(getColumn().getName())
                                                          : Collections.emptyList();
    }

    @Override
    public boolean isContainer() {
      // A container is any attribute type that accepts a collection value of any component type.
      return getAttributeType().accepts(PersistentAttributeType.AttributeComponent.COLLECTION_VALUE, PersistentAttributeType.ComponentType.ANY);
    }

    @Override
    public boolean isLob() {
      // Unlike getLob, this checks only the Lob name of this attribute's own flavor.
      return AnnotationUtil.findAnnotation(getPsiElement(), isJavax() ? JavaeePersistenceConstants.LOB_ANNO.javax() : JavaeePersistenceConstants.LOB_ANNO.jakarta()) != null;
    }

    @Override
    @NotNull
    public RelationshipType getRelationshipType() {
      // Precondition: the attribute type must define a relationship type, so call this only for
      // relationship attributes.
      final RelationshipType type = getAttributeType().getRelationshipType();
      assert type != null;
      return type;
    }

    @Override
    public boolean isRelationshipSideOptional(final boolean thisSide) {
      // This side is always optional. The other side is optional unless the delegate is an
      // AnyToOneBase and `optional` is not true. For such a delegate, an unset optional gives a
      // null value and so false.
      return thisSide
             || !(getDelegate() instanceof RelationAttributeBase.AnyToOneBase)
             || Boolean.TRUE.equals(getOptional().getValue());
    }

    @Override
    @Nullable
    public String getMappedByAttributeName() {
      // Only NonManyToOneBase delegates can carry mappedBy; any other delegate gives null.
      return getDelegate() instanceof RelationAttributeBase.NonManyToOneBase ? getMappedBy().getStringValue() : null;
    }

    @Override
    public TableInfoProvider getTableInfoProvider() {
      return getJoinTable();
    }

    @Override
    public boolean isInverseSide() {
      // OneToMany is always the inverse side; any other delegate is inverse only when mappedBy is
      // non-empty.
      return getDelegate() instanceof OneToMany || StringUtil.isNotEmpty(getMappedByAttributeName());
    }

    @Override
    public String getFetchType() {
      // Non-relationship delegates, and relationships with no fetch set, both report LAZY. The
      // result is the enum constant's name, such as "EAGER".
      final FetchType type = getDelegate() instanceof RelationAttributeBase ? getFetch().getValue() : FetchType.LAZY;
      return (type == null ? FetchType.LAZY : type).name();
    }

    @Override
    public Collection<String> getCascadeTypes() {
      return JpaUtil.getCascadeTypes(getCascade());
    }

    @Override
    public GenericValue<PersistentAttribute> getMapKey() {
      // Qualified with AttributeBaseImpl.this because the helper's own getMapKey would otherwise
      // call itself.
      return AttributeBaseImpl.this.getMapKey().getTargetAttribute();
    }

    @Override
    public GenericValue<PsiClass> getMapKeyClass() {
      return AttributeBaseImpl.this.getMapKeyClass().getClazz();
    }

    public boolean isAny() {
      // Matched by the literal Hibernate qualified name, so it needs no flavor switch.
      return AnnotationUtil.findAnnotation(getPsiElement(), "org.hibernate.annotations.Any") != null;
    }
  }
}
