// Stand-in for the persistence framework's unit pointers: com.intellij.persistence.model.PersistencePackagePointer
package com.intellij.persistence.model;

import com.intellij.persistence.facet.PersistenceFacet;

public interface PersistencePackagePointer {
  String getElementName();

  PersistenceFacet getPersistenceFacet();
}
