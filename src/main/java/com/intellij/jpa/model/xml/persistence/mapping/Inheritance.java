/*
 * Models an inheritance element, whose strategy attribute picks one of the InheritanceType values.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface Inheritance extends DomElement {
  GenericAttributeValue<InheritanceType> getStrategy();
}
