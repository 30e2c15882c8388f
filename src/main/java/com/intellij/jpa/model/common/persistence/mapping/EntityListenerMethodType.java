/*
 * The seven lifecycle callback kinds, each tied to its annotation in JavaeePersistenceConstants.
 * getMethodAnnotation returns that JavaeeClass, which covers both the javax and jakarta names.
 */
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.jpa.model.common.persistence.JavaeePersistenceConstants;

public enum EntityListenerMethodType {
  /**
   * The constants are declared in alphabetical order, so values() does not follow the order of the
   * lifecycle.
   */
  POST_LOAD(JavaeePersistenceConstants.POST_LOAD_ANNO),
  POST_PERSIST(JavaeePersistenceConstants.POST_PERSIST_ANNO),
  POST_REMOVE(JavaeePersistenceConstants.POST_REMOVE_ANNO),
  POST_UPDATE(JavaeePersistenceConstants.POST_UPDATE_ANNO),
  PRE_PERSIST(JavaeePersistenceConstants.PRE_PERSIST_ANNO),
  PRE_REMOVE(JavaeePersistenceConstants.PRE_REMOVE_ANNO),
  PRE_UPDATE(JavaeePersistenceConstants.PRE_UPDATE_ANNO);

  private final JavaeeClass myMethodAnnotation;

  EntityListenerMethodType(JavaeeClass methodAnnotation) {
    myMethodAnnotation = methodAnnotation;
  }

  public JavaeeClass getMethodAnnotation() {
    return myMethodAnnotation;
  }
}
