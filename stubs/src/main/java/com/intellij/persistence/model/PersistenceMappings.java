// Stand-in for the persistence framework's mapping roots: com.intellij.persistence.model.PersistenceMappings
package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.psi.PsiPackage;
import com.intellij.util.xml.GenericValue;

public interface PersistenceMappings extends CommonModelElement {
  GenericValue<PsiPackage> getPackage();

  PersistenceMappingsModelHelper getModelHelper();
}
