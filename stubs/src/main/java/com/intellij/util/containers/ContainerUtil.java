// Stand-in for the host's collection helpers: com.intellij.util.containers.ContainerUtil
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import com.intellij.util.Function;
import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ContainerUtil {
  private ContainerUtil() {
  }

  @SafeVarargs
  public static <T> void addAll(@NotNull Collection<? super T> collection, T @NotNull ... elements) {
    Collections.addAll(collection, elements);
  }

  public static <T> void addAll(@NotNull Collection<? super T> collection, @NotNull Iterable<? extends T> elements) {
    for (T element : elements) collection.add(element);
  }

  @SafeVarargs
  public static <T> void addAllNotNull(@NotNull Collection<? super T> collection, T @NotNull ... elements) {
    for (T element : elements) addIfNotNull(collection, element);
  }

  public static <T> void addAllNotNull(@NotNull Collection<? super T> collection, @Nullable Iterable<? extends T> elements) {
    if (elements == null) return;
    for (T element : elements) addIfNotNull(collection, element);
  }

  public static <T> boolean addIfNotNull(@NotNull Collection<? super T> collection, @Nullable T element) {
    return element != null && collection.add(element);
  }

  /** The collections produced for each item, one after another. */
  public static <T, V> @NotNull List<V> concat(@NotNull Iterable<? extends T> items,
                                               @NotNull Function<? super T, ? extends Collection<? extends V>> mapper) {
    List<V> result = new ArrayList<>();
    for (T item : items) result.addAll(mapper.fun(item));
    return result;
  }

  public static <T, V> @NotNull List<V> concat(T @NotNull [] items, @NotNull Function<? super T, ? extends Collection<? extends V>> mapper) {
    // List.of throws NullPointerException when the array holds a null, so such an array fails
    // here, while the platform's helper hands every element to the mapper.
    return concat(List.of(items), mapper);
  }

  @SafeVarargs
  public static <T> @NotNull List<T> concat(@NotNull List<? extends T> @NotNull ... lists) {
    return concat(List.of(lists));
  }

  public static <T> @NotNull List<T> concat(@NotNull List<? extends List<? extends T>> lists) {
    List<T> result = new ArrayList<>();
    for (List<? extends T> list : lists) result.addAll(list);
    return result;
  }

  public static <T> @NotNull List<T> emptyList() {
    return Collections.emptyList();
  }

  public static <T> boolean exists(T @NotNull [] items, @NotNull Condition<? super T> condition) {
    return find(items, condition) != null;
  }

  public static <T> boolean exists(@NotNull Iterable<? extends T> items, @NotNull Condition<? super T> condition) {
    for (T item : items) {
      if (condition.value(item)) return true;
    }
    return false;
  }

  public static <T> @NotNull List<T> filter(@NotNull Collection<? extends T> items, @NotNull Condition<? super T> condition) {
    return findAll(items, condition);
  }

  public static <T> @Nullable T find(T @NotNull [] items, @NotNull Condition<? super T> condition) {
    // List.of rejects null elements, so an array holding a null throws NullPointerException here
    // instead of being tested element by element as in the platform; exists over an array goes
    // through this too.
    return find(List.of(items), condition);
  }

  public static <T> @Nullable T find(@NotNull Iterable<? extends T> items, @NotNull Condition<? super T> condition) {
    for (T item : items) {
      if (condition.value(item)) return item;
    }
    return null;
  }

  public static <T> @NotNull List<T> findAll(@NotNull Collection<? extends T> items, @NotNull Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T item : items) {
      if (condition.value(item)) result.add(item);
    }
    return result;
  }

  public static <T> @Nullable T getFirstItem(@Nullable Collection<? extends T> items) {
    if (items == null) return null;
    Iterator<? extends T> iterator = items.iterator();
    return iterator.hasNext() ? iterator.next() : null;
  }

  public static <T, V> @NotNull List<V> map(@NotNull Iterable<? extends T> items, @NotNull Function<? super T, ? extends V> mapper) {
    List<V> result = new ArrayList<>();
    for (T item : items) result.add(mapper.fun(item));
    return result;
  }

  public static <T, V> @NotNull List<V> mapNotNull(T @NotNull [] items, @NotNull Function<? super T, ? extends V> mapper) {
    // An array with a null element throws NullPointerException here through List.of; the platform
    // passes each element, null included, to the mapper.
    return mapNotNull(List.of(items), mapper);
  }

  public static <T, V> @NotNull List<V> mapNotNull(@NotNull Iterable<? extends T> items, @NotNull Function<? super T, ? extends V> mapper) {
    List<V> result = new ArrayList<>();
    for (T item : items) addIfNotNull(result, mapper.fun(item));
    return result;
  }

  public static <T, V> @NotNull Set<V> map2Set(@NotNull Collection<? extends T> items, @NotNull Function<? super T, ? extends V> mapper) {
    Set<V> result = new HashSet<>();
    for (T item : items) result.add(mapper.fun(item));
    return result;
  }

  /** Hands each item to the processor until it returns false; the result says whether all were processed. */
  public static <T> boolean process(@NotNull Iterable<? extends T> items, @NotNull Processor<? super T> processor) {
    for (T item : items) {
      if (!processor.process(item)) return false;
    }
    return true;
  }

  public static <T> @NotNull List<T> sorted(@NotNull Collection<? extends T> items, @NotNull java.util.Comparator<? super T> comparator) {
    List<T> result = new java.util.ArrayList<>(items);
    result.sort(comparator);
    return result;
  }
}
