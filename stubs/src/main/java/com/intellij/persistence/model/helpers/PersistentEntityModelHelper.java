// Stand-in for the persistence framework's entity tables: com.intellij.persistence.model.helpers.PersistentEntityModelHelper
package com.intellij.persistence.model.helpers;

import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.TableInfoProvider;

import java.util.List;

public interface PersistentEntityModelHelper extends PersistentEntityBaseModelHelper {
  TableInfoProvider getTable();

  List<? extends TableInfoProvider> getSecondaryTables();

  PersistenceInheritanceType getInheritanceType(PersistentEntity descendant);
}
