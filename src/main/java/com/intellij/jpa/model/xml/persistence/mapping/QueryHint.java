/*
 * Reads the name and value attributes of an orm.xml query hint as plain strings.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface QueryHint extends DomElement {
  GenericAttributeValue<String> getName();

  GenericAttributeValue<String> getValue();
}
