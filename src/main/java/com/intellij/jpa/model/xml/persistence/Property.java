/*
 * Models one property tag: its name attribute, which is also its DOM name, and its value
 * attribute.
 */
package com.intellij.jpa.model.xml.persistence;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.NameValue;

public interface Property extends DomElement {
  @NameValue
  GenericAttributeValue<String> getName();

  GenericAttributeValue<String> getValue();
}
