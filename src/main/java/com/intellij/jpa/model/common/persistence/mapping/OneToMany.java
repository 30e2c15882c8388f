/*
 * A one-to-many relationship attribute, typed as a collection of entities.
 */
package com.intellij.jpa.model.common.persistence.mapping;

public interface OneToMany extends RelationAttributeBase.NonManyToOneBase {
}
