// Stand-in for the persistence framework's entities: com.intellij.persistence.model.PersistentEntity
package com.intellij.persistence.model;

import com.intellij.persistence.model.helpers.PersistentEntityModelHelper;
import com.intellij.util.xml.GenericValue;

public interface PersistentEntity extends PersistentEntityBase {
  GenericValue<String> getName();

  @Override
  PersistentEntityModelHelper getObjectModelHelper();
}
