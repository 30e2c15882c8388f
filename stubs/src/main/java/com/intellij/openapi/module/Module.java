// Stand-in for the host's modules: com.intellij.openapi.module.Module
package com.intellij.openapi.module;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

public interface Module extends ComponentManager {
  Module[] EMPTY_ARRAY = new Module[0];

  String getName();

  Project getProject();

  GlobalSearchScope getModuleScope();

  GlobalSearchScope getModuleWithDependenciesAndLibrariesScope(boolean includeTests);
}
