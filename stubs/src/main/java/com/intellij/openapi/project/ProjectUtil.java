// Stand-in for the host's project helpers: com.intellij.openapi.project.ProjectUtil
package com.intellij.openapi.project;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;

public final class ProjectUtil {
  private ProjectUtil() {
  }

  public static Module[] getModules(Project project) {
    return ModuleManager.getInstance(project).getModules();
  }
}
