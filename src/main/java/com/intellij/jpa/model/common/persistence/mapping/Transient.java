/*
 * An attribute left out of persistence, in both the JPA and generic models.
 */
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentTransientAttribute;

public interface Transient extends AttributeBase, PersistentTransientAttribute {
}
