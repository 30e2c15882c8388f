// Stand-in for the host's merging of model implementations: com.intellij.jam.model.common.ManualModelMergerUtil
package com.intellij.jam.model.common;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMember;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.MergedObject;
import com.intellij.util.xml.ReadOnlyGenericValue;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

/**
 * Merges the elements of several implementations of one model (the annotation model first, then the XML ones): the
 * elements of equal key are joined into one merged element whose values come from the last implementation that has one.
 */
public final class ManualModelMergerUtil {
  private ManualModelMergerUtil() {
  }

  /**
   * The elements of all implementations, those of equal key joined, in the order of their first appearance. Elements
   * over a Java member are also joined by that member, so that one without a key of its own (an orm.xml entity that
   * does not repeat the entity name) joins the annotation element of its class.
   */
  public static <V, T> List<T> join(Collection<? extends V> ts, Joiner<V, T> joiner) {
    List<T> result = new ArrayList<>();
    Map<Object, Integer> positions = new HashMap<>();
    Map<Object, Integer> members = new HashMap<>();
    for (V v : ts) {
      for (T t : joiner.map(v)) {
        if (t == null) continue;
        Object key = joiner.key(t);
        Object member = joiner instanceof AnnoJoiner<V, T, ?> annoJoiner ? annoJoiner.getPsiMember(t) : null;
        Integer position = key == null ? null : positions.get(key);
        if (position == null && member != null) position = members.get(member);
        if (position == null) {
          if (key != null) positions.put(key, result.size());
          if (member != null) members.put(member, result.size());
          result.add(joiner.joinInner(null, t));
        }
        else {
          result.set(position, joiner.joinInner(result.get(position), t));
        }
      }
    }
    return result;
  }

  /** The value of the last implementation that has one (a value, else a text), else the last value. */
  @SuppressWarnings("unchecked")
  public static <T, V> GenericValue<V> joinValue(List<? extends T> ts, Function<? super T, ? extends GenericValue<? extends V>> f) {
    GenericValue<? extends V> withText = null;
    GenericValue<? extends V> last = null;
    for (int i = ts.size() - 1; i >= 0; i--) {
      GenericValue<? extends V> value = f.apply(ts.get(i));
      if (value == null) continue;
      if (value.getValue() != null) return (GenericValue<V>)value;
      if (withText == null && value.getStringValue() != null) withText = value;
      if (last == null) last = value;
    }
    return (GenericValue<V>)(withText != null ? withText : last != null ? last : ReadOnlyGenericValue.getInstance(null));
  }

  /** The values of the last implementation that has a value among them, else its last non-empty list. */
  public static <T, V> List<? extends GenericValue<V>> joinValues(List<? extends T> ts,
                                                                 Function<? super T, ? extends List<? extends GenericValue<V>>> f) {
    List<? extends GenericValue<V>> nonEmpty = null;
    for (int i = ts.size() - 1; i >= 0; i--) {
      List<? extends GenericValue<V>> values = f.apply(ts.get(i));
      if (values == null || values.isEmpty()) continue;
      if (values.stream().anyMatch(v -> v != null && v.getValue() != null)) return values;
      if (nonEmpty == null) nonEmpty = values;
    }
    return nonEmpty != null ? nonEmpty : List.of();
  }

  /** The last non-null result, else the default. */
  public static <T, V> V findLast(List<? extends T> ts, Function<? super T, ? extends V> f, V defaultValue) {
    for (int i = ts.size() - 1; i >= 0; i--) {
      V value = f.apply(ts.get(i));
      if (value != null) return value;
    }
    return defaultValue;
  }

  /** The result of the last implementation whose condition gives non-null, else the default. */
  public static <T, V> V findLast(List<? extends T> ts, Function<? super T, ?> condition, Function<? super T, ? extends V> f, V defaultValue) {
    for (int i = ts.size() - 1; i >= 0; i--) {
      if (condition.apply(ts.get(i)) != null) return f.apply(ts.get(i));
    }
    return defaultValue;
  }

  public abstract static class Joiner<V, T> {
    public abstract Collection<? extends T> map(V v);

    /** The identity of an element across implementations; null: never joined. */
    public abstract Object key(T t);

    protected abstract @NotNull T createMergedImplementation(T prev, T next);

    protected @NotNull T joinInner(@Nullable T prev, T next) {
      return prev == null ? next : createMergedImplementation(prev, next);
    }
  }

  public abstract static class SimpleJoiner<V, T> extends Joiner<V, T> {
  }

  /**
   * Joins elements defined over a Java member: an element met first (one from XML only) is joined with the annotation
   * element of its member; an element that should not be merged replaces what came before it.
   */
  public abstract static class AnnoJoiner<V, T, Psi extends PsiMember> extends Joiner<V, T> {
    protected abstract @Nullable T getCurrentJam(T next, Psi psiMember);

    protected abstract @Nullable Psi getPsiMember(T element);

    protected boolean shouldNotBeMerged(T element) {
      return false;
    }

    @Override
    protected @NotNull T joinInner(@Nullable T prev, T next) {
      if (shouldNotBeMerged(next)) return next;
      if (prev != null) return createMergedImplementation(prev, next);
      Psi member = getPsiMember(next);
      T jam = member == null ? null : getCurrentJam(next, member);
      return jam == null || jam.equals(next) ? next : createMergedImplementation(jam, next);
    }
  }

  /** A merged element over its implementations, first to last. */
  public static class MyMergedObject<T> implements MergedObject<T>, CommonModelElement {
    protected final List<T> myTs;

    @SafeVarargs
    public MyMergedObject(T... ts) {
      this(Arrays.asList(ts));
    }

    public MyMergedObject(List<T> ts) {
      myTs = new ArrayList<>(ts);
    }

    @Override
    public List<T> getImplementations() {
      return myTs;
    }

    @SuppressWarnings("unchecked")
    public T addImplementation(T t) {
      myTs.add(t);
      return (T)this;
    }

    private <R> R first(Function<CommonModelElement, R> f) {
      for (T t : myTs) {
        R result = t instanceof CommonModelElement element ? f.apply(element) : null;
        if (result != null) return result;
      }
      return null;
    }

    @Override
    public boolean isValid() {
      return myTs.stream().allMatch(t -> !(t instanceof CommonModelElement element) || element.isValid());
    }

    @Override
    public XmlTag getXmlTag() {
      return first(CommonModelElement::getXmlTag);
    }

    @Override
    public PsiManager getPsiManager() {
      return first(CommonModelElement::getPsiManager);
    }

    @Override
    public Module getModule() {
      return first(CommonModelElement::getModule);
    }

    @Override
    public PsiElement getIdentifyingPsiElement() {
      return first(CommonModelElement::getIdentifyingPsiElement);
    }

    @Override
    public PsiFile getContainingFile() {
      return first(CommonModelElement::getContainingFile);
    }

    @Override
    public boolean equals(Object o) {
      return o != null && o.getClass() == getClass() && myTs.equals(((MyMergedObject<?>)o).myTs);
    }

    @Override
    public int hashCode() {
      return Objects.hash(getClass(), myTs);
    }
  }
}
