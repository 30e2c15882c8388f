/*
 * Models the cascade element of a relationship, in which each cascade option is an empty marker
 * tag rather than a value.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.SubTag;

public interface CascadeType extends DomElement, com.intellij.jpa.model.common.persistence.mapping.CascadeType {
  /**
   * Every getter here is an indicator sub-tag, so its Boolean is true exactly when that tag, such
   * as cascade-all, is present, and false when the tag is absent.
   */
  @Override
  @SubTag(value = "cascade-all", indicator = true)
  GenericDomValue<Boolean> getCascadeAll();

  @Override
  @SubTag(value = "cascade-persist", indicator = true)
  GenericDomValue<Boolean> getCascadePersist();

  @Override
  @SubTag(value = "cascade-merge", indicator = true)
  GenericDomValue<Boolean> getCascadeMerge();

  @Override
  @SubTag(value = "cascade-remove", indicator = true)
  GenericDomValue<Boolean> getCascadeRemove();

  @Override
  @SubTag(value = "cascade-refresh", indicator = true)
  GenericDomValue<Boolean> getCascadeRefresh();

  @Override
  @SubTag(value = "cascade-detach", indicator = true)
  GenericDomValue<Boolean> getCascadeDetach();
}
