// Stand-in for the host's Java files: com.intellij.psi.PsiJavaFile
package com.intellij.psi;

public interface PsiJavaFile extends PsiClassOwner {
}
