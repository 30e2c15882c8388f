// Stand-in for the host's PSI access: com.intellij.psi.PsiManager
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.util.PsiModificationTracker;

public abstract class PsiManager {
  public static PsiManager getInstance(Project project) {
    return project.getService(PsiManagerImpl.class);
  }

  public abstract Project getProject();

  public abstract PsiFile findFile(VirtualFile file);

  public abstract PsiDirectory findDirectory(VirtualFile file);

  public PsiModificationTracker getModificationTracker() {
    return PsiModificationTracker.getInstance(getProject());
  }

  /**
   * Asks only element1.isEquivalentTo(element2); the platform's PsiManagerImpl also tries equals
   * and the reverse direction.
   */
  public boolean areElementsEquivalent(PsiElement element1, PsiElement element2) {
    return element1 == element2 || element1 != null && element1.isEquivalentTo(element2);
  }
}
