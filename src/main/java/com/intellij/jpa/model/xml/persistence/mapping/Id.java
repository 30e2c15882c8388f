/*
 * Models an id attribute, a column-backed attribute that may also carry a generated-value element.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.Implementation;
import com.intellij.jpa.model.xml.impl.mapping.AttributeBaseImpl;

@Implementation(AttributeBaseImpl.class)
public interface Id extends AttributeWithColumn, com.intellij.jpa.model.common.persistence.mapping.Id {
  GeneratedValue getGeneratedValue();
}
