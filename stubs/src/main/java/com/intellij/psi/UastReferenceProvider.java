// Stand-in for the host's reference providers over UAST: com.intellij.psi.UastReferenceProvider
package com.intellij.psi;

import com.intellij.util.ProcessingContext;

import org.jetbrains.uast.UElement;

public abstract class UastReferenceProvider {
  public abstract PsiReference[] getReferencesByElement(UElement element, ProcessingContext context);
}
