// Stand-in for the host's Java reference lists (extends, implements, throws): com.intellij.psi.PsiReferenceList
package com.intellij.psi;

public interface PsiReferenceList {
  /** Adds the reference after the anchor (last when null); returns the added reference. */
  PsiElement addAfter(PsiElement element, PsiElement anchor);
}
