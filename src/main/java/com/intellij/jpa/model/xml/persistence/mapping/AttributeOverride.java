/*
 * Models an attribute-override element: the name of the overridden attribute and the column that
 * replaces its mapping.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface AttributeOverride extends DomElement, com.intellij.jpa.model.common.persistence.mapping.AttributeOverride {
  @Override
  GenericAttributeValue<String> getName();

  @Override
  Column getColumn();
}
