// Stand-in for the host's counter of project root changes: com.intellij.openapi.roots.ProjectRootModificationTracker
package com.intellij.openapi.roots;

import com.intellij.java.library.JavaLibraryModificationTracker;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;

/** A module's source roots are fixed by its layout; of its roots only the library list may change. */
public final class ProjectRootModificationTracker {
  private ProjectRootModificationTracker() {
  }

  public static ModificationTracker getInstance(Project project) {
    return JavaLibraryModificationTracker.getInstance(project);
  }
}
