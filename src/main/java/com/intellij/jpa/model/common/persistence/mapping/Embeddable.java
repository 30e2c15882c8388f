/*
 * An embeddable class in both the JPA and the generic persistence models.
 */
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentEmbeddable;

public interface Embeddable extends PersistentObject, PersistentEmbeddable {
}
