package com.intellij.jpa.ql.types;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/** A list, array or map: a collection whose values are found by an index (a number, or the map's key). */
public class QlIndexedCollectionType extends QlCollectionType {
  private final QlType myIndexType;

  public QlIndexedCollectionType(@Nullable QlType indexType, @Nullable QlType componentType) {
    super(componentType);
    myIndexType = indexType;
  }

  @Nullable
  public QlType getIndexType() {
    return myIndexType;
  }

  @Override
  public boolean equals(Object o) {
    return super.equals(o) && Objects.equals(myIndexType, ((QlIndexedCollectionType)o).myIndexType);
  }
}
