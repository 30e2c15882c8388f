// Stand-in for the host's kinds of property members: com.intellij.psi.util.PropertyMemberType
package com.intellij.psi.util;

public enum PropertyMemberType {
  FIELD, GETTER, SETTER
}
