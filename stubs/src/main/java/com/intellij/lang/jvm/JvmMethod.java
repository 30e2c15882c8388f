// Stand-in for the host's JVM methods: com.intellij.lang.jvm.JvmMethod
package com.intellij.lang.jvm;

public interface JvmMethod extends JvmModifiersOwner {
  String getName();
}
