// Stand-in for the persistence framework's embedded attributes: com.intellij.persistence.model.PersistentEmbeddedAttribute
package com.intellij.persistence.model;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

public interface PersistentEmbeddedAttribute extends PersistentAttribute {
  GenericValue<PsiClass> getTargetEmbeddableClass();
}
