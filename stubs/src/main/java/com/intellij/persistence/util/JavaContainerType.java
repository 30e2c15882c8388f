// Stand-in for the persistence framework's container kinds: com.intellij.persistence.util.JavaContainerType
package com.intellij.persistence.util;

/** The Java collection interfaces an attribute may be declared with. */
public enum JavaContainerType {
  MAP("java.util.Map"), LIST("java.util.List"), SET("java.util.Set"), COLLECTION("java.util.Collection");

  private final String myInterfaceName;

  JavaContainerType(String interfaceName) {
    myInterfaceName = interfaceName;
  }

  public String getInterfaceName() {
    return myInterfaceName;
  }

  public static boolean isCollectionOrMap(JavaContainerType type) {
    return type != null;
  }
}
