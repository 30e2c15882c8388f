// Stand-in for the host's references made of several references at one place: com.intellij.psi.impl.source.resolve.reference.impl.PsiMultiReference
package com.intellij.psi.impl.source.resolve.reference.impl;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.PsiElementResolveResult;

import java.util.ArrayList;
import java.util.List;

public class PsiMultiReference implements PsiPolyVariantReference {
  private final PsiReference[] myReferences;
  private final PsiElement myElement;

  public PsiMultiReference(PsiReference[] references, PsiElement element) {
    myReferences = references;
    myElement = element;
  }

  public PsiReference[] getReferences() {
    return myReferences.clone();
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public TextRange getRangeInElement() {
    return myReferences[0].getRangeInElement();
  }

  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    List<ResolveResult> results = new ArrayList<>();
    for (PsiReference reference : myReferences) {
      if (reference instanceof PsiPolyVariantReference poly) results.addAll(List.of(poly.multiResolve(incompleteCode)));
      else if (reference.resolve() != null) results.add(new PsiElementResolveResult(reference.resolve()));
    }
    return results.toArray(ResolveResult.EMPTY_ARRAY);
  }

  @Override
  public PsiElement resolve() {
    for (PsiReference reference : myReferences) {
      PsiElement target = reference.resolve();
      if (target != null) return target;
    }
    return null;
  }

  @Override
  public String getCanonicalText() {
    return myReferences[0].getCanonicalText();
  }

  @Override
  public PsiElement handleElementRename(String newElementName) {
    return myReferences[0].handleElementRename(newElementName);
  }

  @Override
  public PsiElement bindToElement(PsiElement element) {
    return myReferences[0].bindToElement(element);
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    for (PsiReference reference : myReferences) {
      if (reference.isReferenceTo(element)) return true;
    }
    return false;
  }

  @Override
  public boolean isSoft() {
    for (PsiReference reference : myReferences) {
      if (!reference.isSoft()) return false;
    }
    return true;
  }
}
