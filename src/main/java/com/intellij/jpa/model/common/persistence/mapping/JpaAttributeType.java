/*
 * Defines the eleven JPA attribute kinds. Each constant carries its type name, its annotation, its
 * model interface, its relationship type if it has one, the shapes and component types it accepts,
 * and the JAM metas that find it on Java members. JpaAttributesProvider returns all of them, and
 * AttributeType.getAttributeType searches them by relationship type. getDefaultPsiType uses
 * accepts to decide whether a type stays single or is wrapped in a collection.
 */
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.jpa.model.annotations.mapping.AttributeBaseImpl;
import com.intellij.jpa.model.annotations.mapping.JamAttributeBase;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentCollectionAttribute;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.util.FunctionUtil;
import com.intellij.util.xml.GenericValue;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

import static com.intellij.jpa.model.common.persistence.JavaeePersistenceConstants.*;
import static com.intellij.persistence.model.PersistentAttributeType.AttributeComponent.COLLECTION_VALUE;
import static com.intellij.persistence.model.PersistentAttributeType.AttributeComponent.COLLECTION_VALUE_KEY;
import static com.intellij.persistence.model.PersistentAttributeType.AttributeComponent.SINGLE;
import static com.intellij.persistence.model.PersistentAttributeType.ComponentType.EMBEDDABLE;
import static com.intellij.persistence.model.PersistentAttributeType.ComponentType.ENTITY;

/** The attribute kinds of the JPA specification. */
@SuppressWarnings("unchecked")
public enum JpaAttributeType implements AttributeType {
  /**
   * ID and EMBEDDED_ID are the only kinds isIdAttribute reports. Both accept a single value only,
   * of basic and embeddable type respectively.
   */
  ID("Id", ID_ANNO, Id.class, null, EnumSet.of(SINGLE), EnumSet.of(ComponentType.BASIC), AttributeBaseImpl.ID_ATTR_META),
  EMBEDDED_ID("EmbeddedId", EMBEDDED_ID_ANNO, EmbeddedId.class, null, EnumSet.of(SINGLE), EnumSet.of(EMBEDDABLE),
              AttributeBaseImpl.EMBEDDED_ID_ATTR_META),
  BASIC("Basic", BASIC_ANNO, Basic.class, null, EnumSet.of(SINGLE), EnumSet.of(ComponentType.BASIC), AttributeBaseImpl.BASIC_ATTR_META),
  VERSION("Version", VERSION_ANNO, Version.class, null, EnumSet.of(SINGLE), EnumSet.of(ComponentType.BASIC),
          AttributeBaseImpl.VERSION_ATTR_META),
  /**
   * Only the four relationship kinds carry a RelationshipType. When searching by that type, the
   * first constant that matches wins.
   */
  MANY_TO_ONE("ManyToOne", MANY_TO_ONE_ANNO, ManyToOne.class, RelationshipType.MANY_TO_ONE, EnumSet.of(SINGLE), EnumSet.of(ENTITY),
              AttributeBaseImpl.MANY_TO_ONE_ATTR_META),
  /**
   * To-many kinds accept only collection values, with or without map keys, so getDefaultPsiType
   * wraps their type in a Collection.
   */
  ONE_TO_MANY("OneToMany", ONE_TO_MANY_ANNO, OneToMany.class, RelationshipType.ONE_TO_MANY, EnumSet.of(COLLECTION_VALUE, COLLECTION_VALUE_KEY),
              EnumSet.of(ENTITY), AttributeBaseImpl.ONE_TO_MANY_ATTR_META),
  ONE_TO_ONE("OneToOne", ONE_TO_ONE_ANNO, OneToOne.class, RelationshipType.ONE_TO_ONE, EnumSet.of(SINGLE), EnumSet.of(ENTITY),
             AttributeBaseImpl.ONE_TO_ONE_ATTR_META),
  MANY_TO_MANY("ManyToMany", MANY_TO_MANY_ANNO, ManyToMany.class, RelationshipType.MANY_TO_MANY, EnumSet.of(COLLECTION_VALUE, COLLECTION_VALUE_KEY),
               EnumSet.of(ENTITY), AttributeBaseImpl.MANY_TO_MANY_ATTR_META),
  /**
   * This is the only kind with two metas, one for each of its two component types, basic and
   * embeddable.
   */
  ELEMENT_COLLECTION("ElementCollection", ELEMENT_COLLECTION_ANNO, ElementCollection.class, null, EnumSet.of(COLLECTION_VALUE, COLLECTION_VALUE_KEY),
                     EnumSet.of(ComponentType.BASIC, EMBEDDABLE), AttributeBaseImpl.BASIC_COLLECTION_ATTR_META,
                     AttributeBaseImpl.EMBEDDED_COLLECTION_ATTR_META),
  EMBEDDED("Embedded", EMBEDDED_ANNO, Embedded.class, null, EnumSet.of(SINGLE), EnumSet.of(EMBEDDABLE), AttributeBaseImpl.EMBEDDED_ATTR_META),
  /**
   * TRANSIENT accepts every non-null shape and every component type.
   */
  TRANSIENT("Transient", TRANSIENT_ANNO, Transient.class, null, EnumSet.allOf(AttributeComponent.class), EnumSet.allOf(ComponentType.class),
            AttributeBaseImpl.TRANSIENT_ATTR_META);

  private final String myTypeName;
  private final JavaeeClass myAnnotation;
  private final Class<? extends AttributeBase> myAttributeClass;
  private final RelationshipType myRelationshipType;
  private final Set<AttributeComponent> myComponents;
  private final Set<ComponentType> myComponentTypes;
  private final JamMemberMeta<PsiMember, ? extends JamAttributeBase>[] myJamMetas;

  JpaAttributeType(String typeName, JavaeeClass annotation, Class<? extends AttributeBase> attributeClass, RelationshipType relationshipType,
                   Set<AttributeComponent> components, Set<ComponentType> componentTypes, JamMemberMeta<PsiMember, ?>... jamMetas) {
    myTypeName = typeName;
    myAnnotation = annotation;
    myAttributeClass = attributeClass;
    myRelationshipType = relationshipType;
    myComponents = components;
    myComponentTypes = componentTypes;
    // The varargs array is cast once here so that getJamMetas can return it with its full type.
    myJamMetas = (JamMemberMeta<PsiMember, ? extends JamAttributeBase>[])jamMetas;
  }

  @Override
  public String getTypeName() {
    return myTypeName;
  }

  @Override
  public boolean isIdAttribute() {
    return this == ID || this == EMBEDDED_ID;
  }

  @Override
  public @Nullable RelationshipType getRelationshipType() {
    return myRelationshipType;
  }

  @Override
  public boolean accepts(AttributeComponent component, ComponentType componentType) {
    // ANY skips the component type check. For example, ELEMENT_COLLECTION accepts
    // (COLLECTION_VALUE, EMBEDDABLE) but rejects (SINGLE, BASIC).
    return myComponents.contains(component) && (componentType == ComponentType.ANY || myComponentTypes.contains(componentType));
  }

  @Override
  public JavaeeClass getAttributeAnnotation() {
    return myAnnotation;
  }

  @Override
  public String[] getAttributeAnnotations() {
    return myAnnotation.all();
  }

  @Override
  public Class<? extends AttributeBase> getAttributeClass() {
    return myAttributeClass;
  }

  @Override
  public JamMemberMeta<PsiMember, ? extends JamAttributeBase>[] getJamMetas() {
    // Returns a copy, so changes a caller makes to the array do not reach the constant's own
    // array.
    return myJamMetas.clone();
  }

  /** The type an attribute without a Java member has: its target class (in a collection for to-many), else the mapped column's type. */
  @Override
  public @Nullable PsiType getDefaultPsiType(PersistentAttribute attribute) {
    // The target is the relationship's entity class, the embedded attribute's embeddable class or
    // the collection's component type, checked in that order. Any other attribute has no target.
    GenericValue<?> target = attribute instanceof PersistentRelationshipAttribute relationship ? relationship.getTargetEntityClass()
                           : attribute instanceof PersistentEmbeddedAttribute embedded ? embedded.getTargetEmbeddableClass()
                           : attribute instanceof PersistentCollectionAttribute collection ? collection.getComponentType() : null;
    Object value = target == null ? null : target.getValue();
    // With no target at all, the type comes from JpaUtil.findType. A target whose value is
    // unresolved gives null instead.
    if (value == null) return target == null ? JpaUtil.findType(attribute, FunctionUtil.nullConstant()) : null;
    PsiElementFactory factory = JavaPsiFacade.getElementFactory(attribute.getPsiManager().getProject());
    // A class value becomes its class type, and any other value is cast to PsiType.
    PsiType type = value instanceof PsiClass psiClass ? factory.createType(psiClass) : (PsiType)value;
    // For example, a ONE_TO_MANY whose target is com.shop.Order gives
    // java.util.Collection<com.shop.Order>. TRANSIENT accepts SINGLE, so its type is kept
    // unwrapped.
    return accepts(SINGLE, ComponentType.ANY) ? type : factory.createTypeFromText("java.util.Collection<" + type.getCanonicalText() + ">", null);
  }
}
