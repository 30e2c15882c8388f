// Stand-in for the persistence framework's mapped classes: com.intellij.persistence.model.PersistentObject
package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

public interface PersistentObject extends CommonModelElement {
  GenericValue<PsiClass> getClazz();

  PersistentObjectModelHelper getObjectModelHelper();
}
