// Stand-in for the persistence framework's units: com.intellij.persistence.model.PersistencePackage
package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.persistence.model.helpers.PersistenceUnitModelHelper;
import com.intellij.util.xml.GenericValue;

public interface PersistencePackage extends CommonModelElement, UserDataHolder {
  /** Marks a PSI element as standing for a unit. */
  Key<PersistencePackage> PERSISTENCE_UNIT_KEY = Key.create("PERSISTENCE_UNIT_KEY");

  GenericValue<String> getName();

  PersistenceUnitModelHelper getModelHelper();
}
