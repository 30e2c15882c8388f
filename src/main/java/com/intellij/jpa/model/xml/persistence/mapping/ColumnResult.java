/*
 * Models a column-result element of a result set mapping by its column name.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface ColumnResult extends DomElement {
  GenericAttributeValue<String> getName();
}
