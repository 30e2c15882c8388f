// Stand-in for the persistence framework's model-changing actions: com.intellij.persistence.model.manipulators.PersistenceAction
package com.intellij.persistence.model.manipulators;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Presentation;

/** An action of a manipulator that changes the persistence model, in a group of like actions. */
public abstract class PersistenceAction extends AnAction {
  private final Presentation myPresentation = new Presentation();

  public Presentation getPresentation() {
    return myPresentation;
  }

  public abstract int getGroupId();
}
