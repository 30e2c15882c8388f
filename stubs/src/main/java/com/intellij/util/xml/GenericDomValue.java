// Stand-in for the host's DOM values: com.intellij.util.xml.GenericDomValue
package com.intellij.util.xml;

/** The text of a tag, converted to T by the getter's {@link Convert} converter or by the value type. */
public interface GenericDomValue<T> extends DomElement, GenericValue<T> {
  void setStringValue(String value);

  void setValue(T value);
}
