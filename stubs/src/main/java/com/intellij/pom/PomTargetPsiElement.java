// Stand-in for the host's PSI wrappers of model targets: com.intellij.pom.PomTargetPsiElement
package com.intellij.pom;

import com.intellij.psi.PsiElement;

public interface PomTargetPsiElement extends PsiElement {
  PomTarget getTarget();
}
