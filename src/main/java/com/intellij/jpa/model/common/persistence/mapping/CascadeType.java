package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.util.xml.GenericValue;

/** The cascade of a relationship: TRUE for each operation that cascades. */
public interface CascadeType {
  GenericValue<Boolean> getCascadeAll();

  GenericValue<Boolean> getCascadePersist();

  GenericValue<Boolean> getCascadeMerge();

  GenericValue<Boolean> getCascadeRemove();

  GenericValue<Boolean> getCascadeRefresh();

  GenericValue<Boolean> getCascadeDetach();
}
