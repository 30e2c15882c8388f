// Stand-in for the persistence framework's manipulators of persistent objects: com.intellij.persistence.model.manipulators.PersistentObjectManipulator
package com.intellij.persistence.model.manipulators;

import java.util.List;

public interface PersistentObjectManipulator<T> {
  /** The actions that create elements in the object, such as attributes. */
  List<PersistenceAction> getCreateActions();
}
