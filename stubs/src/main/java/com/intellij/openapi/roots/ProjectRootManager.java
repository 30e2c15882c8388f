// Stand-in for the host's project roots: com.intellij.openapi.roots.ProjectRootManager
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ex.ProjectRootManagerEx;

public class ProjectRootManager {
  private final ProjectFileIndex myFileIndex;

  protected ProjectRootManager(Project project) {
    myFileIndex = new ProjectFileIndex(project);
  }

  public static ProjectRootManager getInstance(Project project) {
    return ProjectRootManagerEx.getInstanceEx(project);
  }

  /** The JDK the stand-in host runs on. */
  public Sdk getProjectSdk() {
    // Never null, unlike the host, which gives null when no project SDK is set.
    return JavaSdk.getInstance().getRunningJdk();
  }

  public ProjectFileIndex getFileIndex() {
    return myFileIndex;
  }
}
