// Stand-in for the host's search results: com.intellij.util.Query
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A lazily walked search result; an implementation only has to give {@link #forEach(Processor)}. */
public interface Query<Result> extends Iterable<Result> {
  boolean forEach(@NotNull Processor<? super Result> consumer);

  default @NotNull Collection<Result> findAll() {
    List<Result> result = new ArrayList<>();
    forEach(t -> {
      result.add(t);
      return true;
    });
    return result;
  }

  default @Nullable Result findFirst() {
    List<Result> result = new ArrayList<>(1);
    forEach(t -> {
      result.add(t);
      return false;
    });
    return result.isEmpty() ? null : result.get(0);
  }

  default @NotNull Iterable<Result> asIterable() {
    return this;
  }

  @Override
  default @NotNull Iterator<Result> iterator() {
    return findAll().iterator();
  }
}
