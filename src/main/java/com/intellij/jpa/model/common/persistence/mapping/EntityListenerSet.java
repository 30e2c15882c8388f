/*
 * A model element that holds a list of entity listeners, such as a unit's default listeners.
 */
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.jam.model.common.CommonModelElement;

import java.util.List;

public interface EntityListenerSet extends CommonModelElement {
  List<? extends EntityListener> getEntityListeners();
}
