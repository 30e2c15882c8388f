package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.psi.PsiClass;
import com.intellij.util.Processor;
import org.jetbrains.annotations.Nullable;

/** What declares entity lifecycle callbacks: an entity listener, or an entity or mapped superclass itself. */
public interface EntityListenerMethodContainer {
  /** The callback methods (of the given class only, when one is given); stops when the processor returns false. */
  void processEntityListenerMethods(@Nullable PsiClass listenerClass, Processor<EntityListenerMethod> processor);
}
