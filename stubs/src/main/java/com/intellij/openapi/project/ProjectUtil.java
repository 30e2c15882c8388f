// Stand-in for the host's project helpers: com.intellij.openapi.project.ProjectUtil
package com.intellij.openapi.project;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;

import java.nio.file.Path;

public final class ProjectUtil {
  private ProjectUtil() {
  }

  public static Module[] getModules(Project project) {
    return ModuleManager.getInstance(project).getModules();
  }

  /** The host's cache folder of that kind ({@code compiler}, ...), under the temporary directory here. */
  public static Path getProjectCachePath(Project project, String cacheDirName) {
    return Path.of(System.getProperty("java.io.tmpdir"), "stand-in-system", cacheDirName);
  }

  /** A name for the project's caches: its name and the hash of its folder, so that two projects of one name differ. */
  public static String getProjectCacheFileName(Project project, String presentableName, String extensionWithDot) {
    String name = presentableName != null ? presentableName : project.getName();
    return name + "." + Integer.toHexString(project.getBasePath().hashCode()) + extensionWithDot;
  }
}
