package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.psi.PsiMethod;
import com.intellij.util.IncorrectOperationException;

/** A lifecycle callback method of an entity listener. */
public interface EntityListenerMethod {
  PsiMethod getMethod();

  EntityListenerMethodType getType();

  void delete() throws IncorrectOperationException;

  /** What declares the callback: its annotation or its orm.xml element. */
  Object getDefiningElement();
}
