// Stand-in for the host's receivers of resolve candidates: com.intellij.psi.scope.PsiScopeProcessor
package com.intellij.psi.scope;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;

public interface PsiScopeProcessor {
  /** Takes a candidate; false stops the walk. */
  boolean execute(PsiElement element, ResolveState state);
}
