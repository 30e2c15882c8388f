/*
 * Gives each orm.xml attribute element its model meaning by joining the DOM with the Java class it
 * maps. The attribute type is the first JpaAttributeType whose attribute class the element
 * implements. The member is found by name, field or getter as the access asks. Target and
 * component types come from declared XML values, else from the member's type. The inner helper
 * answers access, inverse side, fetch, cascade and optionality from the element's subtype, falling
 * back to the enclosing object's default access and to JPA fetch defaults. None of the derived
 * values is cached.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.jpa.model.common.persistence.mapping.AttributeType;
import com.intellij.jpa.model.common.persistence.mapping.JpaAttributeType;
import com.intellij.jpa.model.xml.persistence.mapping.AccessType;
import com.intellij.jpa.model.xml.persistence.mapping.AttributeBase;
import com.intellij.jpa.model.xml.persistence.mapping.AttributeWithColumn;
import com.intellij.jpa.model.xml.persistence.mapping.Attributes;
import com.intellij.jpa.model.xml.persistence.mapping.Basic;
import com.intellij.jpa.model.xml.persistence.mapping.ElementCollection;
import com.intellij.jpa.model.xml.persistence.mapping.FetchType;
import com.intellij.jpa.model.xml.persistence.mapping.OneToMany;
import com.intellij.jpa.model.xml.persistence.mapping.PersistentObjectBase;
import com.intellij.jpa.model.xml.persistence.mapping.RelationAttributeBase;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.model.helpers.PersistentRelationshipAttributeModelHelper;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.util.FunctionUtil;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ReadOnlyGenericValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** An orm.xml attribute: its member is the field or getter of its name in the class of the enclosing object. */
public abstract class AttributeBaseImpl extends BaseImpl implements AttributeBase {
  /**
   * One helper per attribute. It keeps no state and reads through the outer instance on each call.
   */
  private final PersistentRelationshipAttributeModelHelper myHelper = new MyHelper();

  /**
   * Attributes are collected in a fixed order by kind, ids first and transients last. The embedded
   * id is added only when its tag exists in the file, since a DOM fixed child is returned even
   * without one.
   */
  static List<com.intellij.jpa.model.common.persistence.mapping.AttributeBase> getAllAttributes(Attributes attributes) {
    List<com.intellij.jpa.model.common.persistence.mapping.AttributeBase> result = new ArrayList<>(attributes.getIds());
    if (attributes.getEmbeddedId().getXmlTag() != null) result.add(attributes.getEmbeddedId());
    result.addAll(attributes.getBasics());
    result.addAll(attributes.getVersions());
    result.addAll(attributes.getManyToOnes());
    result.addAll(attributes.getOneToManys());
    result.addAll(attributes.getOneToOnes());
    result.addAll(attributes.getManyToManys());
    result.addAll(attributes.getElementCollections());
    result.addAll(attributes.getEmbeddeds());
    result.addAll(attributes.getTransients());
    return result;
  }

  @Override
  @NotNull
  public AttributeType getAttributeType() {
    // The first matching constant in enum order wins. BASIC is returned when none match.
    for (JpaAttributeType type : JpaAttributeType.values()) {
      if (type.getAttributeClass().isInstance(this)) return type;
    }
    return JpaAttributeType.BASIC;
  }

  @Override
  public PersistentObjectBase getPersistentObject() {
    // Strict lookup, so the nearest enclosing object above the attribute itself, or null outside
    // one.
    return getParentOfType(PersistentObjectBase.class, true);
  }

  /** The field or getter of the attribute's name, the one the access type asks for first. */
  @Override
  public PsiMember getPsiMember() {
    PersistentObjectBase object = getPersistentObject();
    PsiClass psiClass = object == null ? null : object.getClazz().getValue();
    String name = getName().getValue();
    if (psiClass == null || StringUtil.isEmpty(name)) return null;
    // Both lookups include superclasses, and the getter must be non-static.
    PsiMember field = psiClass.findFieldByName(name, true);
    PsiMember getter = PropertyUtilBase.findPropertyGetter(psiClass, name, false, true);
    PsiMember first = myHelper.isFieldAccess() ? field : getter;
    // Example: with field access, no field "price" but a getter getPrice, the getter is returned.
    // The result is null only if neither exists.
    return first != null ? first : myHelper.isFieldAccess() ? getter : field;
  }

  @Override
  public PsiType getPsiType() {
    return JpaUtil.findType(this, FunctionUtil.nullConstant());
  }

  @Override
  public String getDefaultTypeName() {
    PsiType type = getPsiType();
    return type == null ? null : type.getCanonicalText();
  }

  @Override
  public PersistentRelationshipAttributeModelHelper getAttributeModelHelper() {
    return myHelper;
  }

  /** The target entity of a relationship: the declared target-entity, else the class the member's type names. */
  public GenericValue<PsiClass> getTargetEntityClass() {
    // A declared target entity counts only when it resolves. An unresolved declared name falls
    // back to the class from the member's type, named by its qualified name.
    GenericValue<PsiClass> declared = this instanceof RelationAttributeBase relation ? relation.getTargetEntity() : null;
    PsiClass target = getTargetClass();
    return declared != null && declared.getValue() != null ? declared
      : ReadOnlyGenericValue.getInstance(target, target == null ? null : target.getQualifiedName());
  }

  public GenericValue<PsiClass> getTargetEmbeddableClass() {
    // Only the member's type is used here; there is no declared value.
    return ReadOnlyGenericValue.getInstance(getTargetClass());
  }

  public GenericValue<PsiType> getComponentType() {
    // An element collection's declared target-class takes precedence over the member's type.
    PsiClass declared = this instanceof ElementCollection collection ? collection.getTargetClass().getValue() : null;
    PsiMember member = getPsiMember();
    PsiType type = declared != null ? JavaPsiFacade.getElementFactory(declared.getProject()).createType(declared)
                                    : member == null ? null : PersistenceCommonUtil.getTargetEntityType(member);
    return ReadOnlyGenericValue.getInstance(type);
  }

  private PsiClass getTargetClass() {
    PsiMember member = getPsiMember();
    PsiType type = member == null ? null : PersistenceCommonUtil.getTargetEntityType(member);
    // Only class types resolve. Other types or a missing member give null, as does a class type
    // that does not resolve.
    return type instanceof PsiClassType classType ? classType.resolve() : null;
  }

  private class MyHelper implements PersistentRelationshipAttributeModelHelper {
    @Override
    public boolean isFieldAccess() {
      // The attribute's own access value decides first. Then the object's default access mode
      // counts, and without an enclosing object the answer is false.
      AccessType access = getAccess().getValue();
      if (access != null) return access == AccessType.FIELD;
      PersistentObjectBase object = getPersistentObject();
      return object != null && object.getObjectModelHelper().getDefaultAccessMode() == PropertyMemberType.FIELD;
    }

    @Override
    public boolean isIdAttribute() {
      return getAttributeType().isIdAttribute();
    }

    @Override
    public List<? extends GenericValue<String>> getMappedColumns() {
      // Only column-bearing attributes report a column: exactly one, their column name value,
      // which may be unset.
      return AttributeBaseImpl.this instanceof AttributeWithColumn withColumn ? Collections.singletonList(withColumn.getColumn().getName())
                                                                             : Collections.emptyList();
    }

    @Override
    public boolean isContainer() {
      return getAttributeType().accepts(PersistentAttributeType.AttributeComponent.COLLECTION_VALUE, PersistentAttributeType.ComponentType.ANY);
    }

    @Override
    public boolean isLob() {
      // True only for a Basic whose lob value is TRUE. An absent lob element gives false.
      return AttributeBaseImpl.this instanceof Basic basic && Boolean.TRUE.equals(basic.getLob().getValue());
    }

    @Override
    public GenericValue<PsiClass> getMapKeyClass() {
      // Always a null value; no map key class is read from the XML here.
      return ReadOnlyGenericValue.getInstance(null);
    }

    @Override
    public RelationshipType getRelationshipType() {
      return getAttributeType().getRelationshipType();
    }

    @Override
    public boolean isRelationshipSideOptional(boolean thisSide) {
      // With thisSide true the answer is always true. For the other side it is false only when
      // this element is an AnyToOneBase whose optional is explicitly false.
      return thisSide || !(AttributeBaseImpl.this instanceof RelationAttributeBase.AnyToOneBase anyToOne) ||
             !Boolean.FALSE.equals(anyToOne.getOptional().getValue());
    }

    @Override
    public String getMappedByAttributeName() {
      // Read as raw text, and only for NonManyToOneBase elements. Other kinds give null.
      return AttributeBaseImpl.this instanceof RelationAttributeBase.NonManyToOneBase inverse ? inverse.getMappedBy().getStringValue() : null;
    }

    @Override
    public TableInfoProvider getTableInfoProvider() {
      // The join table for relation elements, null for others.
      return AttributeBaseImpl.this instanceof RelationAttributeBase relation ? relation.getJoinTable() : null;
    }

    @Override
    public boolean isInverseSide() {
      // A one-to-many counts as inverse even without mapped-by. Any other attribute counts only
      // with a non-empty mapped-by.
      return AttributeBaseImpl.this instanceof OneToMany || StringUtil.isNotEmpty(getMappedByAttributeName());
    }

    /** The declared fetch type, else the JPA default: EAGER for to-one relationships, LAZY otherwise. */
    @Override
    public String getFetchType() {
      FetchType fetch = AttributeBaseImpl.this instanceof RelationAttributeBase relation ? relation.getFetch().getValue() : null;
      // A non-relation attribute has no fetch value and gets LAZY. Example: a basic attribute
      // gives "LAZY".
      if (fetch == null) fetch = AttributeBaseImpl.this instanceof RelationAttributeBase.AnyToOneBase ? FetchType.EAGER : FetchType.LAZY;
      return fetch.name();
    }

    @Override
    public Collection<String> getCascadeTypes() {
      // Attributes that are not relations have no cascade types.
      return AttributeBaseImpl.this instanceof RelationAttributeBase relation ? JpaUtil.getCascadeTypes(relation.getCascade())
                                                                             : Collections.emptyList();
    }

    @Override
    public GenericValue<PersistentAttribute> getMapKey() {
      // Always a null value; no map key is read here.
      return ReadOnlyGenericValue.getInstance(null);
    }
  }
}
