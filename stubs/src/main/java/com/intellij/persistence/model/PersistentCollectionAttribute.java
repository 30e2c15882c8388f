// Stand-in for the persistence framework's element collections: com.intellij.persistence.model.PersistentCollectionAttribute
package com.intellij.persistence.model;

import com.intellij.psi.PsiType;
import com.intellij.util.xml.GenericValue;

public interface PersistentCollectionAttribute extends PersistentAttribute {
  GenericValue<PsiType> getComponentType();
}
