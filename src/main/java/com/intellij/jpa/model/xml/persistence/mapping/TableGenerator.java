/*
 * Reads a table generator's attributes as plain strings and integers with no converters, so its
 * catalog and schema are not resolved the way those of TableBase are; unique-constraint children
 * come as a list.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.SubTagList;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import java.util.List;

public interface TableGenerator extends DomElement {
  GenericAttributeValue<String> getName();

  GenericAttributeValue<String> getCatalog();

  GenericAttributeValue<String> getSchema();

  GenericAttributeValue<String> getPkColumnName();

  GenericAttributeValue<String> getValueColumnName();

  GenericAttributeValue<String> getPkColumnValue();

  GenericAttributeValue<Integer> getInitialValue();

  GenericAttributeValue<Integer> getAllocationSize();

  @SubTagList("unique-constraint")
  List<UniqueConstraint> getUniqueConstraints();
}
