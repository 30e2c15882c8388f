/*
 * Declares the persistence annotations the model recognises, each as a JavaeeClass built from its
 * javax.persistence name. One constant serves both API packages: TableBaseImpl takes javax() and
 * jakarta() from the same constant. The constants fall into groups: class-level mappings,
 * attribute kinds, details that refine a mapping, and lifecycle callbacks.
 */
package com.intellij.jpa.model.common.persistence;

import com.intellij.javaee.utils.JavaeeClass;

public interface JavaeePersistenceConstants {
  /**
   * Annotations that make a class persistent, plus IdClass, which names an entity's composite key
   * class.
   */
  JavaeeClass ENTITY_ANNO = JavaeeClass.create("javax.persistence.Entity");
  JavaeeClass EMBEDDABLE_ANNO = JavaeeClass.create("javax.persistence.Embeddable");
  JavaeeClass MAPPED_SUPERCLASS_ANNO = JavaeeClass.create("javax.persistence.MappedSuperclass");
  JavaeeClass ID_CLASS_ANNO = JavaeeClass.create("javax.persistence.IdClass");
  /**
   * Table annotations. Each plural form is the container that repeats its singular annotation.
   */
  JavaeeClass TABLE_ANNO = JavaeeClass.create("javax.persistence.Table");
  JavaeeClass SECONDARY_TABLE_ANNO = JavaeeClass.create("javax.persistence.SecondaryTable");
  JavaeeClass SECONDARY_TABLES_ANNO = JavaeeClass.create("javax.persistence.SecondaryTables");
  /**
   * Inheritance strategy and discriminator settings of an entity hierarchy.
   */
  JavaeeClass INHERITANCE_ANNO = JavaeeClass.create("javax.persistence.Inheritance");
  JavaeeClass DISCRIMINATOR_COLUMN_ANNO = JavaeeClass.create("javax.persistence.DiscriminatorColumn");
  JavaeeClass DISCRIMINATOR_VALUE_ANNO = JavaeeClass.create("javax.persistence.DiscriminatorValue");
  /**
   * Join columns that link a subclass table's primary key to the table of its parent.
   */
  JavaeeClass PRIMARY_KEY_JOIN_COLUMN_ANNO = JavaeeClass.create("javax.persistence.PrimaryKeyJoinColumn");
  JavaeeClass PRIMARY_KEY_JOIN_COLUMNS_ANNO = JavaeeClass.create("javax.persistence.PrimaryKeyJoinColumns");
  /**
   * Named JPQL and native SQL queries and their containers, the annotations that
   * NamedQueryBaseImpl wraps.
   */
  JavaeeClass NAMED_QUERY_ANNO = JavaeeClass.create("javax.persistence.NamedQuery");
  JavaeeClass NAMED_QUERIES_ANNO = JavaeeClass.create("javax.persistence.NamedQueries");
  JavaeeClass NAMED_NATIVE_QUERY_ANNO = JavaeeClass.create("javax.persistence.NamedNativeQuery");
  JavaeeClass NAMED_NATIVE_QUERIES_ANNO = JavaeeClass.create("javax.persistence.NamedNativeQueries");
  /**
   * Overrides of inherited attribute columns and association join columns, which correspond to
   * AttributeOverride and AssociationOverride.
   */
  JavaeeClass ATTRIBUTE_OVERRIDE_ANNO = JavaeeClass.create("javax.persistence.AttributeOverride");
  JavaeeClass ATTRIBUTE_OVERRIDES_ANNO = JavaeeClass.create("javax.persistence.AttributeOverrides");
  JavaeeClass ASSOCIATION_OVERRIDE_ANNO = JavaeeClass.create("javax.persistence.AssociationOverride");
  JavaeeClass ASSOCIATION_OVERRIDES_ANNO = JavaeeClass.create("javax.persistence.AssociationOverrides");

  /**
   * Each of these eleven annotations is the annotation of exactly one JpaAttributeType constant.
   */
  JavaeeClass ID_ANNO = JavaeeClass.create("javax.persistence.Id");
  JavaeeClass EMBEDDED_ID_ANNO = JavaeeClass.create("javax.persistence.EmbeddedId");
  JavaeeClass BASIC_ANNO = JavaeeClass.create("javax.persistence.Basic");
  JavaeeClass VERSION_ANNO = JavaeeClass.create("javax.persistence.Version");
  JavaeeClass TRANSIENT_ANNO = JavaeeClass.create("javax.persistence.Transient");
  JavaeeClass EMBEDDED_ANNO = JavaeeClass.create("javax.persistence.Embedded");
  JavaeeClass MANY_TO_ONE_ANNO = JavaeeClass.create("javax.persistence.ManyToOne");
  JavaeeClass ONE_TO_MANY_ANNO = JavaeeClass.create("javax.persistence.OneToMany");
  JavaeeClass ONE_TO_ONE_ANNO = JavaeeClass.create("javax.persistence.OneToOne");
  JavaeeClass MANY_TO_MANY_ANNO = JavaeeClass.create("javax.persistence.ManyToMany");
  JavaeeClass ELEMENT_COLLECTION_ANNO = JavaeeClass.create("javax.persistence.ElementCollection");

  /**
   * Annotations that refine an attribute's mapping: its column, join columns or join table,
   * large-object and enum storage, derived ids and map keys.
   */
  JavaeeClass COLUMN_ANNO = JavaeeClass.create("javax.persistence.Column");
  JavaeeClass JOIN_COLUMN_ANNO = JavaeeClass.create("javax.persistence.JoinColumn");
  JavaeeClass JOIN_COLUMNS_ANNO = JavaeeClass.create("javax.persistence.JoinColumns");
  JavaeeClass JOIN_TABLE_ANNO = JavaeeClass.create("javax.persistence.JoinTable");
  JavaeeClass LOB_ANNO = JavaeeClass.create("javax.persistence.Lob");
  JavaeeClass ENUMERATED_ANNO = JavaeeClass.create("javax.persistence.Enumerated");
  JavaeeClass MAPS_ID_ANNO = JavaeeClass.create("javax.persistence.MapsId");
  JavaeeClass MAP_KEY_ANNO = JavaeeClass.create("javax.persistence.MapKey");
  JavaeeClass MAP_KEY_CLASS_ANNO = JavaeeClass.create("javax.persistence.MapKeyClass");

  /**
   * Lifecycle callbacks. Each of the seven backs one EntityListenerMethodType constant.
   */
  JavaeeClass PRE_PERSIST_ANNO = JavaeeClass.create("javax.persistence.PrePersist");
  JavaeeClass POST_PERSIST_ANNO = JavaeeClass.create("javax.persistence.PostPersist");
  JavaeeClass PRE_REMOVE_ANNO = JavaeeClass.create("javax.persistence.PreRemove");
  JavaeeClass POST_REMOVE_ANNO = JavaeeClass.create("javax.persistence.PostRemove");
  JavaeeClass PRE_UPDATE_ANNO = JavaeeClass.create("javax.persistence.PreUpdate");
  JavaeeClass POST_UPDATE_ANNO = JavaeeClass.create("javax.persistence.PostUpdate");
  JavaeeClass POST_LOAD_ANNO = JavaeeClass.create("javax.persistence.PostLoad");
}
