/*
 * Answers, for each cascade mode, whether the relationship's cascade array lists it, building a
 * fresh read-only boolean value on each call. The attribute passed to the constructor is not kept.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.jpa.model.common.persistence.mapping.CascadeType;
import com.intellij.jpa.model.common.persistence.mapping.CascadeTypeMode;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ReadOnlyGenericValue;

import java.util.List;

/** The cascade array of a relationship annotation. */
public class CascadeTypeImpl implements CascadeType {
  private final List<AnnotationGenericValue<CascadeTypeMode>> myValues;

  public CascadeTypeImpl(AttributeBaseImpl attribute, List<AnnotationGenericValue<CascadeTypeMode>> values) {
    myValues = values;
  }

  private GenericValue<Boolean> has(CascadeTypeMode mode) {
    // A plain membership test: ALL makes only getCascadeAll true, not the other getters. An empty
    // array gives false everywhere, and a value that does not resolve to a mode matches nothing.
    return ReadOnlyGenericValue.getInstance(myValues.stream().anyMatch(value -> value.getValue() == mode));
  }

  @Override
  public GenericValue<Boolean> getCascadeAll() {
    return has(CascadeTypeMode.ALL);
  }

  @Override
  public GenericValue<Boolean> getCascadePersist() {
    return has(CascadeTypeMode.PERSIST);
  }

  @Override
  public GenericValue<Boolean> getCascadeMerge() {
    return has(CascadeTypeMode.MERGE);
  }

  @Override
  public GenericValue<Boolean> getCascadeRemove() {
    return has(CascadeTypeMode.REMOVE);
  }

  @Override
  public GenericValue<Boolean> getCascadeRefresh() {
    return has(CascadeTypeMode.REFRESH);
  }

  @Override
  public GenericValue<Boolean> getCascadeDetach() {
    return has(CascadeTypeMode.DETACH);
  }
}
