/*
 * Models a map-key element, whose name attribute gives the target attribute used as the map key.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface MapKey extends DomElement {
  @Attribute("name")
  GenericAttributeValue<String> getTargetAttribute();
}
