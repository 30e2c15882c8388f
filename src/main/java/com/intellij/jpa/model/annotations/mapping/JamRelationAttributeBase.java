/*
 * Marks an annotation-model attribute that is also a relationship attribute.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jpa.model.common.persistence.mapping.RelationAttributeBase;

public interface JamRelationAttributeBase extends JamAttributeBase, RelationAttributeBase {
}
