package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.util.xml.GenericValue;

public interface ColumnBase {
  GenericValue<String> getName();

  /** The table of the column, when not the entity's own. */
  GenericValue<String> getTable();
}
