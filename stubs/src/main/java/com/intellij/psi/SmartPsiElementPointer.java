// Stand-in for the host's PSI pointers that survive reparses: com.intellij.psi.SmartPsiElementPointer
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public interface SmartPsiElementPointer<E extends PsiElement> {
  E getElement();

  Project getProject();
}
