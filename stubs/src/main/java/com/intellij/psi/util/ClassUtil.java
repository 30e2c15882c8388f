// Stand-in for the host's class name helpers: com.intellij.psi.util.ClassUtil
package com.intellij.psi.util;

public final class ClassUtil {
  private ClassUtil() {
  }

  public static String extractClassName(String fqName) {
    return fqName.substring(fqName.lastIndexOf('.') + 1);
  }
}
