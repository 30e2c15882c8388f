// Stand-in for the host's constant values: com.intellij.util.xml.ReadOnlyGenericValue
package com.intellij.util.xml;

public abstract class ReadOnlyGenericValue<T> implements GenericValue<T> {
  public static <T> GenericValue<T> getInstance(T value) {
    return getInstance(value, value == null ? null : String.valueOf(value));
  }

  public static <T> GenericValue<T> getInstance(T value, String stringValue) {
    return new ReadOnlyGenericValue<>() {
      @Override
      public String getStringValue() {
        return stringValue;
      }

      @Override
      public T getValue() {
        return value;
      }
    };
  }

  @Override
  public String toString() {
    return "ReadOnlyGenericValue:" + getStringValue();
  }
}
