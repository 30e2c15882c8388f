/*
 * A collection attribute of basic or embeddable elements, as JpaAttributeType accepts, with an
 * optional setting for enum storage.
 */
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.jpa.model.xml.persistence.mapping.Enumerated;
import com.intellij.persistence.model.PersistentCollectionAttribute;
import com.intellij.util.xml.GenericValue;

public interface ElementCollection extends AttributeBase, PersistentCollectionAttribute {
  GenericValue<Enumerated> getEnumerated();
}
