// Stand-in for the host's XML-named enums: com.intellij.util.xml.NamedEnum
package com.intellij.util.xml;

/** An enum whose constants are written in XML as {@link #getValue()} rather than their names. */
public interface NamedEnum {
  String getValue();
}
