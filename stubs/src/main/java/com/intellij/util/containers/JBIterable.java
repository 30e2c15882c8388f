// Stand-in for the host's fluent iterables: com.intellij.util.containers.JBIterable
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import com.intellij.util.Function;

import java.util.Collections;
import java.util.Iterator;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A lazy view over an iterable; each step is applied while walking. */
public final class JBIterable<E> implements Iterable<E> {
  private final Iterable<? extends E> myIterable;

  private JBIterable(Iterable<? extends E> iterable) {
    myIterable = iterable;
  }

  public static <E> @NotNull JBIterable<E> from(@Nullable Iterable<? extends E> iterable) {
    return new JBIterable<>(iterable == null ? Collections.emptyList() : iterable);
  }

  public static <E> @NotNull JBIterable<E> empty() {
    return from(null);
  }

  public boolean isEmpty() {
    return !myIterable.iterator().hasNext();
  }

  public <T> @NotNull JBIterable<T> transform(@NotNull Function<? super E, ? extends T> function) {
    return map(function);
  }

  private Stream<E> stream() {
    return StreamSupport.stream(myIterable.spliterator(), false).map(e -> (E)e);
  }

  public @NotNull JBIterable<E> filter(@NotNull Condition<? super E> condition) {
    return new JBIterable<>(() -> stream().filter(condition::value).iterator());
  }

  public <T> @NotNull JBIterable<T> filter(@NotNull Class<T> type) {
    return new JBIterable<T>(() -> stream().filter(type::isInstance).map(type::cast).iterator());
  }

  public <T> @NotNull JBIterable<T> map(@NotNull Function<? super E, ? extends T> function) {
    return new JBIterable<T>(() -> stream().<T>map(function::fun).iterator());
  }

  public @Nullable E first() {
    Iterator<? extends E> iterator = myIterable.iterator();
    return iterator.hasNext() ? iterator.next() : null;
  }

  @Override
  public @NotNull Iterator<E> iterator() {
    return stream().iterator();
  }
}
