// Stand-in for the host's model targets with a place in PSI: com.intellij.pom.PsiTarget
package com.intellij.pom;

import com.intellij.psi.PsiElement;

public interface PsiTarget extends PomTarget {
  PsiElement getNavigationElement();
}
