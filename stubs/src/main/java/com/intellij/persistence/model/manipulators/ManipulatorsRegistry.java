// Stand-in for the persistence framework's manipulator lookup: com.intellij.persistence.model.manipulators.ManipulatorsRegistry
package com.intellij.persistence.model.manipulators;

/** Finds the manipulator of a model element; the plug-in registers none, so there is none to find. */
public final class ManipulatorsRegistry {
  public <T> T getManipulator(Object element, Class<T> manipulatorClass) {
    return null;
  }
}
