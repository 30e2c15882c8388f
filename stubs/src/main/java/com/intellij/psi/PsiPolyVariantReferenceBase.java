// Stand-in for the host's base of references with several targets: com.intellij.psi.PsiPolyVariantReferenceBase
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public abstract class PsiPolyVariantReferenceBase<T extends PsiElement> extends PsiReferenceBase<T> implements PsiPolyVariantReference {
  public PsiPolyVariantReferenceBase(T element) {
    super(element);
  }

  public PsiPolyVariantReferenceBase(T element, TextRange range) {
    super(element, range);
  }

  public PsiPolyVariantReferenceBase(T element, boolean soft) {
    super(element, soft);
  }

  public PsiPolyVariantReferenceBase(T element, TextRange range, boolean soft) {
    super(element, range, soft);
  }

  /** The target when exactly one valid result resolves. */
  @Override
  public PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    return results.length == 1 && results[0].isValidResult() ? results[0].getElement() : null;
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    for (ResolveResult result : multiResolve(false)) {
      if (getElement().getManager().areElementsEquivalent(result.getElement(), element)) return true;
    }
    return false;
  }
}
