// Stand-in for the persistence framework's entity listeners: com.intellij.persistence.model.PersistenceListener
package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

public interface PersistenceListener extends CommonModelElement {
  GenericValue<PsiClass> getClazz();
}
