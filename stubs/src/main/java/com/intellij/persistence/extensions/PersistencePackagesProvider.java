// Stand-in for the persistence framework's extra units: com.intellij.persistence.extensions.PersistencePackagesProvider
package com.intellij.persistence.extensions;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;

import java.util.List;

public interface PersistencePackagesProvider {
  ExtensionPointName<PersistencePackagesProvider> EP_NAME = ExtensionPointName.create("com.intellij.persistence.packagesProvider");

  List<? extends PersistencePackage> getPersistencePackages(PersistenceFacet facet);
}
