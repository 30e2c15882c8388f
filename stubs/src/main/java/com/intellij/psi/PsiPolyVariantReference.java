// Stand-in for the host's references with several targets: com.intellij.psi.PsiPolyVariantReference
package com.intellij.psi;

public interface PsiPolyVariantReference extends PsiReference {
  ResolveResult[] multiResolve(boolean incompleteCode);
}
