// Stand-in for the host's resolve results naming one PSI element: com.intellij.psi.PsiElementResolveResult
package com.intellij.psi;

import java.util.Objects;

public class PsiElementResolveResult implements ResolveResult {
  private final PsiElement myElement;
  private final boolean myValidResult;

  public PsiElementResolveResult(PsiElement element) {
    this(element, true);
  }

  public PsiElementResolveResult(PsiElement element, boolean validResult) {
    myElement = element;
    myValidResult = validResult;
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public boolean isValidResult() {
    return myValidResult;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiElementResolveResult r && Objects.equals(r.myElement, myElement) && r.myValidResult == myValidResult;
  }

  @Override
  public int hashCode() {
    return Objects.hash(myElement, myValidResult);
  }
}
