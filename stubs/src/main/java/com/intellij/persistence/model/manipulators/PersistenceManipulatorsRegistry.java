// Stand-in for the persistence framework's manipulator registry: com.intellij.persistence.model.manipulators.ManipulatorsRegistry
package com.intellij.persistence.model.manipulators;

/** The manipulators of model elements; no plug-in registers one here. */
public final class PersistenceManipulatorsRegistry {
  public <T> T getManipulator(Object element, Class<T> manipulatorClass) {
    return null;
  }
}
