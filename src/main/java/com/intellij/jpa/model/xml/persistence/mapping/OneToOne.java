/*
 * Models a one-to-one attribute as a to-one mapping that is neither many-to-one nor many-to-many,
 * with no extra members.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.xml.impl.mapping.AttributeBaseImpl;
import com.intellij.util.xml.Implementation;

@Implementation(AttributeBaseImpl.class)
public interface OneToOne extends RelationAttributeBase.AnyToOneBase, RelationAttributeBase.NonManyToOneBase, RelationAttributeBase.NonManyToManyBase,
                                  com.intellij.jpa.model.common.persistence.mapping.OneToOne {
}
