/*
 * Declares the orm.xml embeddable element, whose behaviour lives in EmbeddableImpl.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.xml.impl.mapping.EmbeddableImpl;
import com.intellij.util.xml.Implementation;

@Implementation(EmbeddableImpl.class)
public interface Embeddable extends PersistentObjectBase, com.intellij.jpa.model.common.persistence.mapping.Embeddable {
}
