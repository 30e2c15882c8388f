/*
 * An attribute that holds an embeddable, in both the JPA and generic models.
 */
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentEmbeddedAttribute;

public interface Embedded extends AttributeBase, PersistentEmbeddedAttribute {
}
