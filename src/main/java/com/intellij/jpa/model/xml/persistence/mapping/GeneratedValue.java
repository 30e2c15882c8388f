/*
 * Models a generated-value element: the generation strategy and the name of the generator to use.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface GeneratedValue extends DomElement {
  GenericAttributeValue<GenerationType> getStrategy();

  GenericAttributeValue<String> getGenerator();
}
