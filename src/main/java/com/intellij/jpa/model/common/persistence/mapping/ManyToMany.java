/*
 * A many-to-many relationship attribute, grouped with the kinds that are not many-to-one.
 */
package com.intellij.jpa.model.common.persistence.mapping;

public interface ManyToMany extends RelationAttributeBase.NonManyToOneBase {
}
