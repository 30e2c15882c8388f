/*
 * Models the properties element of a persistence unit as a list of property children, with a
 * method for adding one.
 */
package com.intellij.jpa.model.xml.persistence;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.SubTagList;

import java.util.List;

public interface Properties extends DomElement {
  @SubTagList("property")
  List<Property> getProperties();

  @SubTagList("property")
  Property addProperty();
}
