/*
 * Describes one attribute kind and resolves the kind of any persistent attribute. getAttributeType
 * first looks for a JPA AttributeBase. When the attribute is a merged object, it searches the
 * implementations from last to first. If no base is found, it infers the kind from the attribute's
 * model interfaces and from the helper's id flag. Relationship kinds are found by matching against
 * the relationship types of JpaAttributeType.
 */
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.jpa.model.annotations.mapping.JamAttributeBase;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.model.PersistentCollectionAttribute;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.PersistentTransientAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.util.xml.MergedObject;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The kind of a JPA attribute: its mapping annotation, its model interface and its JAM metas. */
public interface AttributeType extends PersistentAttributeType {
  String getTypeName();

  boolean isIdAttribute();

  @Nullable
  RelationshipType getRelationshipType();

  /**
   * True when this kind can map an attribute of that shape and component type. JpaAttributeType
   * lets ANY match any component type.
   */
  boolean accepts(AttributeComponent component, ComponentType componentType);

  @Nullable
  JavaeeClass getAttributeAnnotation();

  String[] getAttributeAnnotations();

  Class<? extends AttributeBase> getAttributeClass();

  JamMemberMeta<PsiMember, ? extends JamAttributeBase>[] getJamMetas();

  @Nullable
  PsiType getDefaultPsiType(PersistentAttribute attribute);

  /** The kind of an attribute of any model: a merged attribute answers as its last JPA implementation (orm.xml wins). */
  @NotNull
  static AttributeType getAttributeType(PersistentAttribute attribute) {
    AttributeBase base = findLastBase(attribute);
    if (base != null) return base.getAttributeType();
    // A relationship takes the kind that has its relationship type. If no kind matches, control
    // falls through to the checks below.
    if (attribute instanceof PersistentRelationshipAttribute relationship) {
      AttributeType type = getAttributeType(relationship.getAttributeModelHelper().getRelationshipType());
      if (type != null) return type;
    }
    if (attribute instanceof PersistentEmbeddedAttribute) {
      return attribute.getAttributeModelHelper().isIdAttribute() ? JpaAttributeType.EMBEDDED_ID : JpaAttributeType.EMBEDDED;
    }
    if (attribute instanceof PersistentTransientAttribute) return JpaAttributeType.TRANSIENT;
    if (attribute instanceof PersistentCollectionAttribute) return JpaAttributeType.ELEMENT_COLLECTION;
    // This is the fallback when nothing above matched: an attribute whose helper reports an id
    // becomes ID, and any other becomes BASIC.
    return attribute.getAttributeModelHelper().isIdAttribute() ? JpaAttributeType.ID : JpaAttributeType.BASIC;
  }

  @Nullable
  static AttributeType getAttributeType(@Nullable RelationshipType relationshipType) {
    for (JpaAttributeType type : JpaAttributeType.values()) {
      // A null type never matches, so the result is null. Without this check, null would equal the
      // null relationship type of ID and return that kind.
      if (relationshipType != null && type.getRelationshipType() == relationshipType) return type;
    }
    return null;
  }

  private static AttributeBase findLastBase(Object attribute) {
    if (attribute instanceof AttributeBase base) return base;
    if (attribute instanceof MergedObject<?> merged) {
      List<?> implementations = merged.getImplementations();
      // Walking backwards lets the last implementation that has a base win. Nested merged objects
      // are searched recursively in the same way.
      for (int i = implementations.size() - 1; i >= 0; i--) {
        AttributeBase base = findLastBase(implementations.get(i));
        if (base != null) return base;
      }
    }
    return null;
  }
}
