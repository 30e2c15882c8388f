package com.intellij.jpa.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JpaCommonUtil {
  private JpaCommonUtil() {
  }

  /**
   * Where the persistent classes of a unit declared in the given descriptor are looked for: the classes the descriptor's
   * module sees (with libraries), or the whole project for a descriptor outside the module's sources.
   */
  public static @NotNull GlobalSearchScope getORMClassesSearchScope(@NotNull Project project, @Nullable Module module, @Nullable PsiFile descriptor) {
    Module descriptorModule = descriptor != null ? ModuleUtilCore.findModuleForPsiElement(descriptor) : null;
    Module scopeModule = descriptorModule != null ? descriptorModule : module;
    return scopeModule != null ? GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(scopeModule) : GlobalSearchScope.allScope(project);
  }
}
