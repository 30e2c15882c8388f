// Stand-in for the persistence framework's manipulator lookup: com.intellij.persistence.model.manipulators.ManipulatorsRegistry
package com.intellij.persistence.model.manipulators;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/** Finds the manipulator of a model element among those the frameworks register for its kind of element. */
public final class ManipulatorsRegistry {
  private static final Map<Class<?>, Function<Object, ?>> FACTORIES = new ConcurrentHashMap<>();

  @SuppressWarnings("unchecked")
  public <E> void registerManipulator(Class<E> elementClass, Function<? super E, ?> factory) {
    FACTORIES.put(elementClass, (Function<Object, ?>)factory);
  }

  public <T> T getManipulator(Object element, Class<T> manipulatorClass) {
    for (Map.Entry<Class<?>, Function<Object, ?>> entry : FACTORIES.entrySet()) {
      if (!entry.getKey().isInstance(element)) continue;
      Object manipulator = entry.getValue().apply(element);
      if (manipulatorClass.isInstance(manipulator)) return manipulatorClass.cast(manipulator);
    }
    return null;
  }
}
