// Stand-in for the host's presentation of model elements: com.intellij.util.xml.ElementPresentationManager
package com.intellij.util.xml;

import javax.swing.Icon;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Objects;

public final class ElementPresentationManager {
  private ElementPresentationManager() {
  }

  /** No presentation providers are registered with the stand-in: there is no icon. */
  public static Icon getIcon(Object element) {
    return null;
  }

  /** The name of an element: its {@link NameValue} getter, else its getName(), as text. */
  public static String getElementName(Object element) {
    if (element == null) return null;
    Method getter = null;
    for (Method method : element.getClass().getMethods()) {
      if (method.getParameterCount() == 0 && method.isAnnotationPresent(NameValue.class)) getter = method;
    }
    try {
      Object name = (getter != null ? getter : element.getClass().getMethod("getName")).invoke(element);
      return name instanceof GenericValue<?> value ? value.getStringValue() : name == null ? null : name.toString();
    }
    catch (ReflectiveOperationException e) {
      return null;
    }
  }

  public static <T> T findByName(Collection<T> collection, String name) {
    for (T element : collection) {
      if (Objects.equals(getElementName(element), name)) return element;
    }
    return null;
  }
}
