// Stand-in for the persistence framework's relationship attributes: com.intellij.persistence.model.PersistentRelationshipAttribute
package com.intellij.persistence.model;

import com.intellij.persistence.model.helpers.PersistentRelationshipAttributeModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

public interface PersistentRelationshipAttribute extends PersistentAttribute {
  GenericValue<PsiClass> getTargetEntityClass();

  @Override
  PersistentRelationshipAttributeModelHelper getAttributeModelHelper();
}
