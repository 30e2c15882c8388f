/*
 * A mapped superclass in both the JPA and the generic persistence models.
 */
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentSuperclass;

public interface MappedSuperclass extends EntityBase, PersistentSuperclass {
}
