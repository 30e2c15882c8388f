// Stand-in for the host's merged-model utilities: com.intellij.util.xml.ModelMergerUtil
package com.intellij.util.xml;

import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.List;

public final class ModelMergerUtil {
  private ModelMergerUtil() {
  }

  /** The object itself when it is a T, else the first of its merged implementations (deep) that is. */
  public static <T> T getImplementation(Object element, Class<T> clazz) {
    List<T> implementations = getImplementations(element, clazz);
    return implementations.isEmpty() ? null : implementations.get(0);
  }

  /** The object itself when it is a T, else its merged implementations (deep) that are. */
  public static <T> List<T> getImplementations(Object element, Class<T> clazz) {
    List<T> result = new ArrayList<>();
    collect(element, clazz, result);
    return result;
  }

  /** The implementations of a merged object, deep; the object itself when it is not merged. */
  @SuppressWarnings("unchecked")
  public static <T> List<T> getFilteredImplementations(T element) {
    List<T> result = new ArrayList<>();
    if (element instanceof MergedObject<?> merged) {
      for (Object implementation : merged.getImplementations()) result.addAll(getFilteredImplementations((T)implementation));
    }
    else {
      result.add(element);
    }
    return result;
  }

  /** Hands each implementation of a merged object to the processor. */
  public static <T> Processor<T> createFilteringProcessor(Processor<T> processor) {
    return t -> getFilteredImplementations(t).stream().allMatch(processor::process);
  }

  private static <T> void collect(Object element, Class<T> clazz, List<T> result) {
    if (clazz.isInstance(element)) {
      result.add(clazz.cast(element));
    }
    else if (element instanceof MergedObject<?> merged) {
      for (Object implementation : merged.getImplementations()) collect(implementation, clazz, result);
    }
  }
}
