/*
 * Carries the shared COLLECTION name and an optional component type. Two collection types are
 * equal when their exact classes match and their component types are equal, two nulls counting as
 * equal.
 */
package com.intellij.jpa.ql.types;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/** A collection of values of a component type. */
public class QlCollectionType extends QlType {
  private final QlType myComponentType;

  public QlCollectionType(@Nullable QlType componentType) {
    super(COLLECTION.getName());
    myComponentType = componentType;
  }

  @Nullable
  public QlType getComponentType() {
    return myComponentType;
  }

  @Override
  public boolean equals(Object o) {
    // The exact class check keeps a plain collection from equalling an indexed one with the same
    // component.
    return o != null && o.getClass() == getClass() && Objects.equals(myComponentType, ((QlCollectionType)o).myComponentType);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(myComponentType);
  }
}
