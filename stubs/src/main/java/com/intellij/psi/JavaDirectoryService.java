// Stand-in for the host's Java view of directories: com.intellij.psi.JavaDirectoryService
package com.intellij.psi;

import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.java.PsiPackageImpl;

public final class JavaDirectoryService {
  private static final JavaDirectoryService INSTANCE = new JavaDirectoryService();

  public static JavaDirectoryService getInstance() {
    return INSTANCE;
  }

  /** The package of a directory under one of the module's source roots. */
  public PsiPackage getPackage(PsiDirectory directory) {
    String path = directory.getVirtualFile().getPath();
    ModuleImpl module = (ModuleImpl)((ProjectImpl)directory.getProject()).getModule();
    for (VirtualFile root : module.getSourceRoots(true)) {
      if (path.equals(root.getPath())) return PsiPackageImpl.find(directory.getProject(), "");
      if (path.startsWith(root.getPath() + "/")) {
        return PsiPackageImpl.find(directory.getProject(), path.substring(root.getPath().length() + 1).replace('/', '.'));
      }
    }
    return null;
  }
}
