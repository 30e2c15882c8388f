/*
 * A one-to-one relationship, in both the to-one group and the non-many-to-one group.
 */
package com.intellij.jpa.model.common.persistence.mapping;

public interface OneToOne extends RelationAttributeBase.AnyToOneBase, RelationAttributeBase.NonManyToOneBase {
}
