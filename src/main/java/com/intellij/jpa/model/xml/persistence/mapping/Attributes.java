/*
 * Lists the attribute mappings of an attributes element, grouped by tag with one list per kind;
 * embedded-id is the only single child.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.SubTagList;

import java.util.List;

/** The attributes element of an entity, mapped-superclass or embeddable. */
public interface Attributes extends DomElement {
  @SubTagList("id")
  List<Id> getIds();

  /**
   * Unlike ids, only one embedded-id is modelled, so it is a single child rather than a list.
   */
  EmbeddedId getEmbeddedId();

  @SubTagList("basic")
  List<Basic> getBasics();

  @SubTagList("version")
  List<Version> getVersions();

  @SubTagList("many-to-one")
  List<ManyToOne> getManyToOnes();

  @SubTagList("one-to-many")
  List<OneToMany> getOneToManys();

  @SubTagList("one-to-one")
  List<OneToOne> getOneToOnes();

  @SubTagList("many-to-many")
  List<ManyToMany> getManyToManys();

  @SubTagList("element-collection")
  List<ElementCollection> getElementCollections();

  @SubTagList("embedded")
  List<Embedded> getEmbeddeds();

  @SubTagList("transient")
  List<Transient> getTransients();
}
