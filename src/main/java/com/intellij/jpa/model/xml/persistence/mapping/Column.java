/*
 * Adds length, precision and scale attributes to the common column attributes of a column element.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.GenericAttributeValue;

public interface Column extends ColumnBase {
  GenericAttributeValue<Integer> getLength();

  GenericAttributeValue<Integer> getPrecision();

  GenericAttributeValue<Integer> getScale();
}
