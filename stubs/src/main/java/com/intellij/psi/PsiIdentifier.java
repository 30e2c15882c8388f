// Stand-in for the host's Java identifiers: com.intellij.psi.PsiIdentifier
package com.intellij.psi;

public interface PsiIdentifier extends PsiElement {
}
