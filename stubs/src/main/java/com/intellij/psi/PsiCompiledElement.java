// Stand-in for the host's elements of compiled classes: com.intellij.psi.PsiCompiledElement
package com.intellij.psi;

public interface PsiCompiledElement extends PsiElement {
}
