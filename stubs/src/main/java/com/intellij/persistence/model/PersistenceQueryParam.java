// Stand-in for the persistence framework's query parameters: com.intellij.persistence.model.PersistenceQueryParam
package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.psi.PsiType;
import com.intellij.util.xml.GenericValue;

public interface PersistenceQueryParam extends CommonModelElement {
  GenericValue<String> getName();

  GenericValue<PsiType> getType();
}
