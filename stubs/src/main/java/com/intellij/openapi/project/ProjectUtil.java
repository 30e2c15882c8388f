// Stand-in for the host's project helpers: com.intellij.openapi.project.ProjectUtil
package com.intellij.openapi.project;

import java.nio.file.Path;

/** The host's system folder is a folder under the temporary directory here. */
public final class ProjectUtil {
  private ProjectUtil() {
  }

  /** The host's cache folder of that kind ({@code compiler}, ...). */
  public static Path getProjectCachePath(Project project, String cacheDirName) {
    return Path.of(System.getProperty("java.io.tmpdir"), "stand-in-system", cacheDirName);
  }

  /** A name for the project's caches: its name and the hash of its folder, so that two projects of one name differ. */
  public static String getProjectCacheFileName(Project project, String presentableName, String extensionWithDot) {
    String name = presentableName != null ? presentableName : project.getName();
    return name + "." + Integer.toHexString(project.getBasePath().hashCode()) + extensionWithDot;
  }
}
