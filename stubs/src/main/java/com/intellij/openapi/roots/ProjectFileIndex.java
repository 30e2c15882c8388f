// Stand-in for the host's index of project files: com.intellij.openapi.roots.ProjectFileIndex
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** Files of the module folder; its Maven output ({@code target}) is excluded. */
public final class ProjectFileIndex {
  private final Project myProject;

  ProjectFileIndex(Project project) {
    myProject = project;
  }

  public Module getModuleForFile(VirtualFile file) {
    return ModuleUtilCore.findModuleForFile(file, myProject);
  }

  public boolean isExcluded(VirtualFile file) {
    Module module = getModuleForFile(file);
    if (module == null) return false;
    String target = ((ModuleImpl)module).getBase().resolve("target").toString().replace('\\', '/');
    return file.getPath().equals(target) || file.getPath().startsWith(target + "/");
  }
}
