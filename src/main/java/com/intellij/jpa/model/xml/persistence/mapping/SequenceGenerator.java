/*
 * Reads a sequence generator's name, initial value and allocation size; getTableName reads the
 * sequence-name attribute.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface SequenceGenerator extends DomElement {
  GenericAttributeValue<String> getName();

  @Attribute("sequence-name")
  GenericAttributeValue<String> getTableName();

  GenericAttributeValue<Integer> getInitialValue();

  GenericAttributeValue<Integer> getAllocationSize();
}
