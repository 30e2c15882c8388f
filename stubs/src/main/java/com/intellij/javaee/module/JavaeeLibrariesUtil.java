// Stand-in for the host's Java EE library setup: com.intellij.javaee.module.JavaeeLibrariesUtil
package com.intellij.javaee.module;

import com.intellij.javaee.JavaeeVersion;
import com.intellij.openapi.module.Module;
import com.intellij.util.IncorrectOperationException;

public final class JavaeeLibrariesUtil {
  private JavaeeLibrariesUtil() {
  }

  /** The stand-in host takes a module's libraries from its pom.xml, which it does not edit: the user adds the API there. */
  public static void addJavaeeLibrary(Module module, JavaeeVersion version) {
    throw new IncorrectOperationException("add the Java EE " + version + " API to the pom.xml of module " + module.getName());
  }
}
