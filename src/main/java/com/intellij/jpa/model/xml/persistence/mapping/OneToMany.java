/*
 * Models a one-to-many attribute, combining three relation bases that make it a to-many mapping
 * that is neither many-to-one nor many-to-many, plus a map-key.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.xml.impl.mapping.AttributeBaseImpl;
import com.intellij.util.xml.Implementation;

@Implementation(AttributeBaseImpl.class)
public interface OneToMany extends RelationAttributeBase.NonManyToOneBase, RelationAttributeBase.NonManyToManyBase, RelationAttributeBase.AnyToManyBase,
                                   com.intellij.jpa.model.common.persistence.mapping.OneToMany {
  MapKey getMapKey();
}
