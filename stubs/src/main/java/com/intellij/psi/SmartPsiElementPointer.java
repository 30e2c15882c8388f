// Stand-in for the host's pointers that survive edits: com.intellij.psi.SmartPsiElementPointer
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.Nullable;

public interface SmartPsiElementPointer<E extends PsiElement> {
  /** The element, or the one at its place in the file's current parse; null when it is gone. */
  @Nullable E getElement();

  /** The project of the element (here: of its current one). */
  default Project getProject() {
    E element = getElement();
    return element == null ? null : element.getProject();
  }
}
