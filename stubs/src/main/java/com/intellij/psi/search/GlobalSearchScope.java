// Stand-in for the host's search scopes: com.intellij.psi.search.GlobalSearchScope
package com.intellij.psi.search;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

/**
 * A project has one module here: a scope is that module's source roots (with or without tests), with or without its
 * libraries, or one file.
 */
public abstract class GlobalSearchScope {
  public abstract boolean contains(VirtualFile file);

  public abstract boolean isSearchInLibraries();

  /** The module whose sources this scope holds, or null. */
  public abstract Module getModule();

  public static GlobalSearchScope projectScope(Project project) {
    return new ModuleScope(((ProjectImpl)project).getModule(), true, false);
  }

  public static GlobalSearchScope allScope(Project project) {
    return new ModuleScope(((ProjectImpl)project).getModule(), true, true);
  }

  public static GlobalSearchScope moduleScope(Module module) {
    return new ModuleScope(module, true, false);
  }

  /**
   * Same as moduleScope here, since the project has only one module, while the platform also takes
   * in the module's dependencies.
   */
  public static GlobalSearchScope moduleWithDependenciesScope(Module module) {
    return new ModuleScope(module, true, false);
  }

  public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(Module module) {
    return new ModuleScope(module, true, true);
  }

  public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(Module module, boolean includeTests) {
    return new ModuleScope(module, includeTests, true);
  }

  public static GlobalSearchScope moduleRuntimeScope(Module module, boolean includeTests) {
    return new ModuleScope(module, includeTests, true);
  }

  public static GlobalSearchScope fileScope(PsiFile file) {
    VirtualFile virtualFile = file.getVirtualFile();
    Module module = ((ProjectImpl)file.getProject()).getModule();
    return new GlobalSearchScope() {
      @Override
      public boolean contains(VirtualFile f) {
        return f.equals(virtualFile);
      }

      @Override
      public boolean isSearchInLibraries() {
        return false;
      }

      @Override
      public Module getModule() {
        return module;
      }
    };
  }

  private static final class ModuleScope extends GlobalSearchScope {
    private final Module myModule;
    private final boolean myTests;
    private final boolean myLibraries;

    ModuleScope(Module module, boolean tests, boolean libraries) {
      myModule = module;
      myTests = tests;
      myLibraries = libraries;
    }

    @Override
    public boolean contains(VirtualFile file) {
      String path = file.getPath();
      for (VirtualFile root : ((ModuleImpl)myModule).getSourceRoots(myTests)) {
        if (path.startsWith(root.getPath() + "/")) return true;
      }
      return false;
    }

    @Override
    public boolean isSearchInLibraries() {
      return myLibraries;
    }

    @Override
    public Module getModule() {
      return myModule;
    }
  }
}
