/*
 * Models a many-to-many attribute, combining the to-many and non-many-to-one relation bases with
 * an optional map-key.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.xml.impl.mapping.AttributeBaseImpl;
import com.intellij.util.xml.Implementation;

@Implementation(AttributeBaseImpl.class)
public interface ManyToMany extends RelationAttributeBase.NonManyToOneBase, RelationAttributeBase.AnyToManyBase, com.intellij.jpa.model.common.persistence.mapping.ManyToMany {
  MapKey getMapKey();
}
