/*
 * Overrides the column of an inherited attribute, selected by its name.
 */
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.util.xml.GenericValue;

public interface AttributeOverride {
  GenericValue<String> getName();

  ColumnBase getColumn();
}
