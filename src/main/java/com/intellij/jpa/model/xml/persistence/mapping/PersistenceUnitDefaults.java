/*
 * Holds the persistence-unit-defaults element: the default schema, catalog and access, and the
 * unit's default entity listeners.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

public interface PersistenceUnitDefaults extends DomElement {
  GenericDomValue<String> getSchema();

  GenericDomValue<String> getCatalog();

  GenericDomValue<AccessType> getAccess();

  EntityListeners getEntityListeners();
}
