/*
 * Common base of entities and mapped superclasses, in both the JPA and generic models.
 */
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentEntityBase;

public interface EntityBase extends PersistentObject, PersistentEntityBase {
}
