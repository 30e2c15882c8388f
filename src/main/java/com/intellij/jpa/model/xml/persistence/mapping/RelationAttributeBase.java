/*
 * Describes orm.xml relationship attributes as DOM accessors: the target entity resolved to a
 * class, the fetch type, cascade, join table and join-column list. Nested sub-interfaces add what
 * only some relationship kinds carry.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.xml.impl.converters.ClassConverterBase;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.SubTagList;

import java.util.List;

/** A relationship attribute of orm.xml. */
public interface RelationAttributeBase extends AttributeBase, com.intellij.jpa.model.common.persistence.mapping.RelationAttributeBase {
  /**
   * Read from target-entity and converted to a PsiClass by the same converter as an object's class
   * attribute.
   */
  @Attribute("target-entity")
  @Convert(ClassConverterBase.class)
  GenericAttributeValue<PsiClass> getTargetEntity();

  GenericAttributeValue<FetchType> getFetch();

  CascadeType getCascade();

  JoinTable getJoinTable();

  @SubTagList("join-column")
  List<JoinColumn> getJoinColumns();

  /** A relationship that may have join columns instead of a join table: all but many-to-many. */
  interface NonManyToManyBase extends RelationAttributeBase {
  }

  /**
   * Adds the optional attribute for relationships that end in a single target.
   */
  interface AnyToOneBase extends RelationAttributeBase, com.intellij.jpa.model.common.persistence.mapping.RelationAttributeBase.AnyToOneBase {
    GenericAttributeValue<Boolean> getOptional();
  }

  /** one-to-many and many-to-many, ordered by their order-by. */
  interface AnyToManyBase extends RelationAttributeBase {
    com.intellij.util.xml.GenericDomValue<String> getOrderBy();
  }

  /**
   * Adds mapped-by for the relationships other than many-to-one.
   */
  interface NonManyToOneBase extends RelationAttributeBase, com.intellij.jpa.model.common.persistence.mapping.RelationAttributeBase.NonManyToOneBase {
    GenericAttributeValue<String> getMappedBy();
  }
}
