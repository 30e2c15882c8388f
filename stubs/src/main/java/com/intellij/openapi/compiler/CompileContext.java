// Stand-in for the host's state of a build: com.intellij.openapi.compiler.CompileContext
package com.intellij.openapi.compiler;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class CompileContext {
  private final Project myProject;
  private final CompileScope myScope;

  public CompileContext(Project project, CompileScope scope) {
    myProject = project;
    myScope = scope;
  }

  public CompileScope getCompileScope() {
    return myScope;
  }

  /**
   * Matches by base folder path only, not by the host's project file index.
   */
  public Module getModuleByFile(VirtualFile file) {
    return ModuleUtilCore.findModuleForFile(file, myProject);
  }
}
