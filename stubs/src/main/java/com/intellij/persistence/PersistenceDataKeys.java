// Stand-in for the persistence framework's data context keys: com.intellij.persistence.PersistenceDataKeys
package com.intellij.persistence;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;

import java.util.List;

public final class PersistenceDataKeys {
  public static final DataKey<PersistenceFacet> PERSISTENCE_FACET = DataKey.create("PERSISTENCE_FACET");
  public static final DataKey<PersistencePackage> PERSISTENCE_UNIT = DataKey.create("PERSISTENCE_UNIT");
  public static final DataKey<List<PersistencePackage>> PERSISTENCE_UNITS = DataKey.create("PERSISTENCE_UNITS");

  private PersistenceDataKeys() {
  }
}
