/*
 * Describes the persistence.xml root as a DOM element with a version attribute and its
 * persistence-unit children.
 */
package com.intellij.jpa.model.xml.persistence;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.SubTagList;

import java.util.List;

/** The root of a persistence.xml file. */
public interface Persistence extends DomElement {
  GenericAttributeValue<String> getVersion();

  @SubTagList("persistence-unit")
  List<PersistenceUnit> getPersistenceUnits();

  /**
   * Appends a new persistence-unit tag and returns its element; it uses the same tag name as the
   * list getter above.
   */
  @SubTagList("persistence-unit")
  PersistenceUnit addPersistenceUnit();
}
