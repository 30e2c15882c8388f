// Stand-in for the persistence framework's editable facets: com.intellij.persistence.facet.ModifiablePersistenceFacet
package com.intellij.persistence.facet;

import com.intellij.persistence.model.PersistencePackage;

public interface ModifiablePersistenceFacet extends PersistenceFacet {
  void setDataSourceId(PersistencePackage unit, String dataSourceId);

  void setNamingStrategy(PersistencePackage unit, String namingStrategy);
}
