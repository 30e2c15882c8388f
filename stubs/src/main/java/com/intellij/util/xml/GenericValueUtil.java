// Stand-in for the host's typed-value utilities: com.intellij.util.xml.GenericValueUtil
package com.intellij.util.xml;

import com.intellij.psi.PsiClass;

import java.util.Collection;
import java.util.Objects;

public final class GenericValueUtil {
  private GenericValueUtil() {
  }

  /** Adds the qualified name of each resolved class, else the text of the value. */
  public static Collection<String> getClassStringCollection(Collection<? extends GenericValue<?>> values, Collection<String> result) {
    for (GenericValue<?> value : values) {
      String name = value.getValue() instanceof PsiClass psiClass ? psiClass.getQualifiedName() : value.getStringValue();
      if (name != null) result.add(name);
    }
    return result;
  }

  @SuppressWarnings("rawtypes")
  public static Collection<String> getStringCollection(Collection<? extends GenericValue> values, Collection<String> result) {
    for (GenericValue<?> value : values) {
      if (value.getStringValue() != null) result.add(value.getStringValue());
    }
    return result;
  }

  public static <T> boolean containsValue(Collection<? extends GenericValue<? extends T>> values, T value) {
    return values.stream().anyMatch(v -> Objects.equals(v.getValue(), value));
  }

  public static boolean containsString(Collection<? extends GenericValue<?>> values, String string) {
    return values.stream().anyMatch(v -> Objects.equals(v.getStringValue(), string));
  }
}
