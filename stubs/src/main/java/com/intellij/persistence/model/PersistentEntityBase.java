// Stand-in for the persistence framework's entities and mapped superclasses: com.intellij.persistence.model.PersistentEntityBase
package com.intellij.persistence.model;

import com.intellij.persistence.model.helpers.PersistentEntityBaseModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

public interface PersistentEntityBase extends PersistentObject {
  GenericValue<PsiClass> getIdClassValue();

  @Override
  PersistentEntityBaseModelHelper getObjectModelHelper();
}
