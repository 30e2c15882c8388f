/*
 * A basic attribute mapped to its own column, with an optional setting for how enums are stored.
 */
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.jpa.model.xml.persistence.mapping.Enumerated;
import com.intellij.util.xml.GenericValue;
public interface Basic extends AttributeWithColumn {
  GenericValue<Enumerated> getEnumerated();
}
