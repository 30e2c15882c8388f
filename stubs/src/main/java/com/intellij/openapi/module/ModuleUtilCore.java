// Stand-in for the host's module lookups: com.intellij.openapi.module.ModuleUtilCore
package com.intellij.openapi.module;

import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Set;

public class ModuleUtilCore {
  /** The module whose folder holds the element's file; null for library classes and text made in memory. */
  public static Module findModuleForPsiElement(PsiElement element) {
    if (element == null || !(element.getProject() instanceof ProjectImpl project)) return null;
    VirtualFile file;
    if (element instanceof PsiDirectory directory) file = directory.getVirtualFile();
    else {
      PsiFile psiFile = element.getContainingFile();
      file = psiFile == null ? null : psiFile.getOriginalFile().getVirtualFile();
    }
    return file == null ? null : findModuleForFile(file, project);
  }

  public static Module findModuleForFile(PsiFile file) {
    return findModuleForPsiElement(file);
  }

  public static Module findModuleForFile(VirtualFile file, com.intellij.openapi.project.Project project) {
    ModuleImpl module = (ModuleImpl)((ProjectImpl)project).getModule();
    String base = module.getBase().toString().replace('\\', '/');
    return file.getPath().equals(base) || file.getPath().startsWith(base + "/") ? module : null;
  }

  /** The module and the modules it depends on (none: a project has one module). */
  public static void getDependencies(Module module, Set<? super Module> result) {
    result.add(module);
  }
}
