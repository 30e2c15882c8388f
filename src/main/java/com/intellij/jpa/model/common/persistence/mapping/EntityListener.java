/*
 * A listener class that declares callback methods. processEntityListenerBindings passes each
 * binding of this listener to an entity to the processor.
 */
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistenceListener;
import com.intellij.psi.PsiClass;
import com.intellij.util.Processor;

import org.jetbrains.annotations.Nullable;

public interface EntityListener extends PersistenceListener, EntityListenerMethodContainer {
  void processEntityListenerBindings(Processor<EntityListenerBinding> processor);
}
