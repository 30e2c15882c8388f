// Stand-in for the host's persistent PSI anchors: com.intellij.psi.PsiAnchor
package com.intellij.psi;

import com.intellij.psi.impl.java.JavaElement;

import java.util.Objects;

/** Keeps an element; after its file was parsed again, finds the element of the same kind at the same place. */
public final class PsiAnchor {
  private PsiElement myElement;

  private PsiAnchor(PsiElement element) {
    myElement = element;
  }

  public static PsiAnchor create(PsiElement element) {
    return new PsiAnchor(Objects.requireNonNull(element));
  }

  public PsiElement retrieve() {
    if (!myElement.isValid() && myElement instanceof JavaElement java) {
      PsiElement current = java.findCurrent();
      if (current != null) myElement = current;
    }
    return myElement.isValid() ? myElement : null;
  }

  public PsiElement retrieveOrThrow() {
    PsiElement element = retrieve();
    if (element == null) throw new IllegalStateException("the element is gone: " + myElement);
    return element;
  }

  public PsiFile getFile() {
    return myElement.getContainingFile();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiAnchor anchor && Objects.equals(retrieve(), anchor.retrieve());
  }

  @Override
  public int hashCode() {
    PsiElement element = retrieve();
    return element == null ? 0 : element.hashCode();
  }
}
