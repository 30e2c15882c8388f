// Stand-in for the host's files declaring classes: com.intellij.psi.PsiClassOwner
package com.intellij.psi;

public interface PsiClassOwner extends PsiFile {
  PsiClass[] getClasses();

  String getPackageName();
}
