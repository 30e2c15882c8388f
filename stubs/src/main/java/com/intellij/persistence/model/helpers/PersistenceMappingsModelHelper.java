// Stand-in for the persistence framework's mapping root contents: com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper
package com.intellij.persistence.model.helpers;

import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentSuperclass;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.xml.GenericValue;

import java.util.List;

public interface PersistenceMappingsModelHelper {
  GenericValue<PsiPackage> getPackage();

  PropertyMemberType getDeclaredAccess();

  List<? extends PersistenceListener> getPersistentListeners();

  List<? extends PersistentEntity> getPersistentEntities();

  List<? extends PersistentSuperclass> getPersistentSuperclasses();

  List<? extends PersistentEmbeddable> getPersistentEmbeddables();

  List<? extends PersistenceQuery> getNamedQueries();

  List<? extends PersistenceQuery> getNamedNativeQueries();
}
