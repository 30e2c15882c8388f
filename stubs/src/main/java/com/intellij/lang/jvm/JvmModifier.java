// Stand-in for the host's JVM modifiers: com.intellij.lang.jvm.JvmModifier
package com.intellij.lang.jvm;

public enum JvmModifier {
  PUBLIC, PROTECTED, PRIVATE, PACKAGE_LOCAL, STATIC, ABSTRACT, FINAL, NATIVE, SYNCHRONIZED, STRICTFP, TRANSIENT, VOLATILE
}
