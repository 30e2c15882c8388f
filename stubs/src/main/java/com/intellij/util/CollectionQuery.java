// Stand-in for the host's query over a collection: com.intellij.util.CollectionQuery
package com.intellij.util;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class CollectionQuery<T> implements Query<T> {
  private final Collection<T> myCollection;

  public CollectionQuery(@NotNull Collection<T> collection) {
    myCollection = collection;
  }

  @Override
  public boolean forEach(@NotNull Processor<? super T> consumer) {
    for (T t : myCollection) {
      if (!consumer.process(t)) return false;
    }
    return true;
  }
}
