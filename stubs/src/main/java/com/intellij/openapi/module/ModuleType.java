// Stand-in for the host's module types: com.intellij.openapi.module.ModuleType
package com.intellij.openapi.module;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

/** Every module here is a Java module. */
public final class ModuleType {
  private static final ModuleType JAVA = new ModuleType();

  public static ModuleType get(Module module) {
    return JAVA;
  }

  public String getName() {
    return "Java";
  }

  public Icon getIcon() {
    return EmptyIcon.ICON_16;
  }
}
