// Stand-in for the host's facet lookup over a project: com.intellij.facet.FacetFinder
package com.intellij.facet;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.SimpleModificationTracker;

/** Counts the changes of the facets of a project's modules (added, removed, configuration changed). */
public final class FacetFinder {
  private final SimpleModificationTracker myTracker = new SimpleModificationTracker();

  public static FacetFinder getInstance(Project project) {
    return project.getService(FacetFinder.class);
  }

  public ModificationTracker getAllFacetsOfTypeModificationTracker(FacetTypeId<?> type) {
    return myTracker;
  }

  void facetsChanged() {
    myTracker.incModificationCount();
  }
}
