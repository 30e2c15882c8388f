// Stand-in for the host's JVM declarations: com.intellij.lang.jvm.JvmElement
package com.intellij.lang.jvm;

public interface JvmElement {
}
