// Stand-in for the host's typed values: com.intellij.util.xml.GenericValue
package com.intellij.util.xml;

public interface GenericValue<T> {
  String getStringValue();

  T getValue();
}
