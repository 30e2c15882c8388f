// Stand-in for the persistence framework's unit defaults: com.intellij.persistence.facet.PersistencePackageDefaults
package com.intellij.persistence.facet;

import com.intellij.psi.util.PropertyMemberType;

public interface PersistencePackageDefaults {
  String getSchema();

  String getCatalog();

  PropertyMemberType getAccess();
}
