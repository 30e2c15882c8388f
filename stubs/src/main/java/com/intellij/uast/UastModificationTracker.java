// Stand-in for the host's counter of UAST changes: com.intellij.uast.UastModificationTracker
package com.intellij.uast;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.util.PsiModificationTracker;

/** UAST is read from the Java PSI, so it changes with it. */
public final class UastModificationTracker implements ModificationTracker {
  private final Project myProject;

  public UastModificationTracker(Project project) {
    myProject = project;
  }

  public static UastModificationTracker getInstance(Project project) {
    return project.getService(UastModificationTracker.class);
  }

  @Override
  public long getModificationCount() {
    return PsiModificationTracker.getInstance(myProject).getModificationCount();
  }
}
