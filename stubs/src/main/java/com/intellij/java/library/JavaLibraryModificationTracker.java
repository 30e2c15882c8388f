// Stand-in for the host's counter of library changes: com.intellij.java.library.JavaLibraryModificationTracker
package com.intellij.java.library;

import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.util.ModificationTracker;

/** Counts the changes of the module's library list: a module resolves its libraries once, so the count stays. */
public final class JavaLibraryModificationTracker implements ModificationTracker {
  private final Project myProject;

  public JavaLibraryModificationTracker(Project project) {
    myProject = project;
  }

  public static ModificationTracker getInstance(Project project) {
    return project.getService(JavaLibraryModificationTracker.class);
  }

  @Override
  public long getModificationCount() {
    return ((ModuleImpl)((ProjectImpl)myProject).getModule()).getLibraries().hashCode();
  }
}
