// Stand-in for the host's reference providers over string literals in UAST: com.intellij.psi.UastInjectionHostReferenceProvider
package com.intellij.psi;

import com.intellij.util.ProcessingContext;

import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UExpression;

public abstract class UastInjectionHostReferenceProvider extends UastReferenceProvider {
  public abstract PsiReference[] getReferencesForInjectionHost(UExpression expression, PsiLanguageInjectionHost host, ProcessingContext context);

  @Override
  public PsiReference[] getReferencesByElement(UElement element, ProcessingContext context) {
    return element instanceof UExpression expression && element.getSourcePsi() instanceof PsiLanguageInjectionHost host
           ? getReferencesForInjectionHost(expression, host, context) : PsiReference.EMPTY_ARRAY;
  }
}
