/*
 * A project service that merges three trackers into one count for caches of a module's implicit
 * JPA configuration. Those trackers cover libraries, XML PSI and JPA facets.
 */
package com.intellij.jpa.facet;

import com.intellij.facet.FacetFinder;
import com.intellij.java.library.JavaLibraryModificationTracker;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.util.PsiModificationTracker;

import org.jetbrains.annotations.NotNull;

/**
 * Advances whenever the implicit JPA configuration of a module may change: its libraries, its XML files
 * (persistence.xml) or its JPA facets.
 */
public final class JpaImplicitFacetModificationTracker implements ModificationTracker {
  private final Project myProject;

  public JpaImplicitFacetModificationTracker(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull ModificationTracker getInstance(@NotNull Project project) {
    // One instance exists per project, created by the service container with the project as its
    // argument.
    return project.getService(JpaImplicitFacetModificationTracker.class);
  }

  @Override
  public long getModificationCount() {
    // For example, counts of 5, 20 and 2 give 27. A change in any of the three sources raises the
    // sum, so one stored number is enough to check all of them.
    return JavaLibraryModificationTracker.getInstance(myProject).getModificationCount() +
           PsiModificationTracker.getInstance(myProject).forLanguage(XMLLanguage.INSTANCE).getModificationCount() +
           FacetFinder.getInstance(myProject).getAllFacetsOfTypeModificationTracker(JpaFacet.ID).getModificationCount();
  }
}
