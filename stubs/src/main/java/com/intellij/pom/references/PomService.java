// Stand-in for the host's conversion of model targets to PSI: com.intellij.pom.references.PomService
package com.intellij.pom.references;

import com.intellij.openapi.project.Project;
import com.intellij.pom.PomNamedTarget;
import com.intellij.pom.PomTarget;
import com.intellij.pom.PomTargetPsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.impl.PsiElementBase;

public final class PomService {
  /** A target that is PSI itself, else a PSI wrapper of the target. */
  public static PsiElement convertToPsi(Project project, PomTarget target) {
    if (target instanceof PsiElement psi) return psi;
    return new PomTargetPsiElementImpl(project, target);
  }

  private static final class PomTargetPsiElementImpl extends PsiElementBase implements PomTargetPsiElement, PsiNamedElement {
    private final Project myProject;
    private final PomTarget myTarget;

    PomTargetPsiElementImpl(Project project, PomTarget target) {
      myProject = project;
      myTarget = target;
    }

    @Override
    public PomTarget getTarget() {
      return myTarget;
    }

    @Override
    public Project getProject() {
      return myProject;
    }

    @Override
    public boolean isValid() {
      return myTarget.isValid();
    }

    @Override
    public PsiElement getNavigationElement() {
      return myTarget instanceof com.intellij.pom.PsiTarget target && target.getNavigationElement() != null ? target.getNavigationElement() : this;
    }

    /** The target's name, or the name of the PSI it stands for. */
    @Override
    public String getName() {
      if (myTarget instanceof PomNamedTarget named) return named.getName();
      return getNavigationElement() instanceof PsiNamedElement named && named != this ? named.getName() : null;
    }

    @Override
    public String getText() {
      return myTarget instanceof PomNamedTarget named ? named.getName() : null;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof PomTargetPsiElementImpl e && e.myTarget.equals(myTarget);
    }

    @Override
    public int hashCode() {
      return myTarget.hashCode();
    }

    @Override
    public String toString() {
      return "PomTargetPsiElement:" + myTarget;
    }
  }
}
