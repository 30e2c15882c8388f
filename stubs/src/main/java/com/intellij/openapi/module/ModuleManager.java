// Stand-in for the host's module list: com.intellij.openapi.module.ModuleManager
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;

/** A project has one module here. */
public final class ModuleManager {
  private final Project myProject;

  public ModuleManager(Project project) {
    myProject = project;
  }

  public static ModuleManager getInstance(Project project) {
    return project.getService(ModuleManager.class);
  }

  public Module[] getModules() {
    return new Module[]{((ProjectImpl)myProject).getModule()};
  }
}
