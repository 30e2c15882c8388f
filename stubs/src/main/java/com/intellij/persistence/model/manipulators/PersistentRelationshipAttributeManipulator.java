// Stand-in for the persistence framework's manipulators of relationship attributes: com.intellij.persistence.model.manipulators.PersistentRelationshipAttributeManipulator
package com.intellij.persistence.model.manipulators;

public interface PersistentRelationshipAttributeManipulator {
  /** Makes this side the inverse one, mapped by the other side's attribute of that name, or (false) the owning one. */
  void setMappedByAndInverse(String mappedBy, boolean inverse);
}
