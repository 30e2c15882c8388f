// Stand-in for the persistence framework's unit pointers: com.intellij.persistence.model.PersistencePackagePointer
package com.intellij.persistence.model;

import com.intellij.openapi.project.Project;
import com.intellij.persistence.facet.PersistenceFacet;

/** Points at a unit of a facet by its name, so that it survives the unit's file being parsed again. */
public interface PersistencePackagePointer {
  Project getProject();

  String getElementName();

  PersistenceFacet getPersistenceFacet();

  PersistencePackage findElement();

  String getPresentableUrl();

  String getModuleName();
}
