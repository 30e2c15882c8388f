/*
 * A many-to-one relationship attribute whose target is a single entity.
 */
package com.intellij.jpa.model.common.persistence.mapping;

public interface ManyToOne extends RelationAttributeBase.AnyToOneBase {
}
