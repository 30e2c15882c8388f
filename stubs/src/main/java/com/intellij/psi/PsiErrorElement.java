// Stand-in for the host's syntax error PSI: com.intellij.psi.PsiErrorElement
package com.intellij.psi;

public interface PsiErrorElement extends PsiElement {
  String getErrorDescription();
}
