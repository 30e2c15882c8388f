// Stand-in for the host's project-wide facet lookup: com.intellij.facet.ProjectFacetManager
package com.intellij.facet;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.module.ModuleManager;

import java.util.ArrayList;
import java.util.List;

public final class ProjectFacetManager {
  private final Project myProject;

  public ProjectFacetManager(Project project) {
    myProject = project;
  }

  public static ProjectFacetManager getInstance(Project project) {
    return project.getService(ProjectFacetManager.class);
  }

  public List<Module> getModules() {
    return List.of(ModuleManager.getInstance(myProject).getModules());
  }

  public <F extends Facet> List<F> getFacets(FacetTypeId<F> typeId) {
    List<F> result = new ArrayList<>();
    for (Module module : getModules()) result.addAll(FacetManager.getInstance(module).getFacetsByType(typeId));
    return result;
  }

  public boolean hasFacets(FacetTypeId<?> typeId) {
    return !getFacets(typeId).isEmpty();
  }
}
