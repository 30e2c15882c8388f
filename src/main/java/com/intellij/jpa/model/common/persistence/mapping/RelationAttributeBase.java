package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentRelationshipAttribute;

public interface RelationAttributeBase extends AttributeBase, PersistentRelationshipAttribute {
  /** A relationship whose target side is a single entity: many-to-one and one-to-one. */
  interface AnyToOneBase extends RelationAttributeBase {
  }

  /** A relationship that can be the inverse side (mappedBy): all but many-to-one. */
  interface NonManyToOneBase extends RelationAttributeBase {
  }
}
