// Stand-in for the host's project roots: com.intellij.openapi.roots.ex.ProjectRootManagerEx
package com.intellij.openapi.roots.ex;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;

public final class ProjectRootManagerEx extends ProjectRootManager {
  public ProjectRootManagerEx(Project project) {
    super(project);
  }

  public static ProjectRootManagerEx getInstanceEx(Project project) {
    return project.getService(ProjectRootManagerEx.class);
  }
}
