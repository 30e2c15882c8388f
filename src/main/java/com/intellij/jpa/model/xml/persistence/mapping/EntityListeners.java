/*
 * Wraps an entity-listeners element as a list of its entity-listener children.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.SubTagList;

import java.util.List;

public interface EntityListeners extends DomElement {
  @SubTagList("entity-listener")
  List<EntityListener> getEntityListeners();
}
