package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentEntityBase;

/** The binding of a listener to an entity ("*" for the unit's default listeners). */
public interface EntityListenerBinding {
  String getEntityBaseClassName();

  PersistentEntityBase getTargetObject();

  void delete();
}
