// Stand-in for the host's package helpers: com.intellij.ide.util.PackageUtil
package com.intellij.ide.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.impl.ModuleImpl;

import org.jetbrains.annotations.NotNull;

public final class PackageUtil {
  private PackageUtil() {
  }

  /** Whether the module has a source root to create files in. */
  public static boolean checkSourceRootsConfigured(@NotNull Module module) {
    return module instanceof ModuleImpl impl && !impl.getSourceRoots(false).isEmpty();
  }
}
