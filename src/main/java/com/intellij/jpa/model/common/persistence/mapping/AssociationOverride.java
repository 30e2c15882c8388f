/*
 * Overrides the join columns of an inherited relationship attribute, selected by getName.
 */
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.util.xml.GenericValue;

import java.util.List;

public interface AssociationOverride {
  GenericValue<String> getName();

  List<? extends ColumnBase> getJoinColumns();
}
