// Stand-in for the host's JVM declarations with modifiers: com.intellij.lang.jvm.JvmModifiersOwner
package com.intellij.lang.jvm;

public interface JvmModifiersOwner extends JvmElement {
  boolean hasModifier(JvmModifier modifier);
}
