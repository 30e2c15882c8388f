// Stand-in for the persistence framework's attributes: com.intellij.persistence.model.PersistentAttribute
package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.persistence.model.helpers.PersistentAttributeModelHelper;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.util.xml.GenericValue;

public interface PersistentAttribute extends CommonModelElement {
  GenericValue<String> getName();

  PsiMember getPsiMember();

  PersistentObject getPersistentObject();

  PsiType getPsiType();

  PersistentAttributeModelHelper getAttributeModelHelper();
}
