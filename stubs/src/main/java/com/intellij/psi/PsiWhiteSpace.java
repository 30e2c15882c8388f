// Stand-in for the host's whitespace PSI: com.intellij.psi.PsiWhiteSpace
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
