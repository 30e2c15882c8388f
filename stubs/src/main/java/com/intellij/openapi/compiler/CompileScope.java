// Stand-in for the host's build scopes: com.intellij.openapi.compiler.CompileScope
package com.intellij.openapi.compiler;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

/** The modules a build covers and their source files. */
public class CompileScope {
  private final Module[] myModules;

  public CompileScope(Module... modules) {
    myModules = modules;
  }

  public Module[] getAffectedModules() {
    return myModules;
  }

  /** The files of the given type under the modules' source roots (test roots too when asked for). */
  public VirtualFile[] getFiles(FileType fileType, boolean inSourceOnly) {
    List<VirtualFile> files = new ArrayList<>();
    for (Module module : myModules) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getSourceRoots(true)) collect(root, fileType, files);
    }
    return files.toArray(VirtualFile.EMPTY_ARRAY);
  }

  private static void collect(VirtualFile file, FileType fileType, List<VirtualFile> files) {
    if (file.isDirectory()) {
      for (VirtualFile child : file.getChildren()) collect(child, fileType, files);
    }
    else if (file.getName().endsWith("." + fileType.getDefaultExtension())) {
      files.add(file);
    }
  }
}
