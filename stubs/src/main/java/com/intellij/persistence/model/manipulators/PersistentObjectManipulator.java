// Stand-in for the persistence framework's manipulators of persistent objects: com.intellij.persistence.model.manipulators.PersistentObjectManipulator
package com.intellij.persistence.model.manipulators;

import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.util.JavaContainerType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.util.PropertyMemberType;

import java.util.Collection;
import java.util.List;

public interface PersistentObjectManipulator<T> {
  /** The actions that create elements in the object, such as attributes. */
  List<PersistenceAction> getCreateActions();

  /** The object's class, created when it does not exist yet. */
  PsiClass ensureClassExists();

  /** Adds a relationship attribute pointing at the target (in the container type when it holds many); inverse: mapped by the target's attribute. */
  void addRelationshipAttribute(PersistentEntityBase target, RelationshipType type, JavaContainerType containerType, String name,
                                String targetAttributeName, boolean inverse, boolean orphanRemoval, String fetchType,
                                Collection<String> cascadeTypes, PropertyMemberType accessMode);
}
