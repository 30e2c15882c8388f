// Stand-in for the host's project scopes: com.intellij.psi.search.ProjectScope
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

public final class ProjectScope {
  private ProjectScope() {
  }

  public static GlobalSearchScope getAllScope(Project project) {
    return GlobalSearchScope.allScope(project);
  }
}
