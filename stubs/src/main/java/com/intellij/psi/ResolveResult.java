// Stand-in for the host's results of resolving a reference: com.intellij.psi.ResolveResult
package com.intellij.psi;

public interface ResolveResult {
  ResolveResult[] EMPTY_ARRAY = new ResolveResult[0];

  PsiElement getElement();

  boolean isValidResult();
}
