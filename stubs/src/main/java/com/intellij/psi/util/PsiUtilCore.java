// Stand-in for the host's PSI helpers: com.intellij.psi.util.PsiUtilCore
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;

public final class PsiUtilCore {
  /** Stands for "no element" where null is not allowed. */
  public static final PsiElement NULL_PSI_ELEMENT = new PsiElementBase() {
    @Override
    public String toString() {
      return "NULL_PSI_ELEMENT";
    }
  };

  private PsiUtilCore() {
  }

  /** The element of the original file for one of a completion copy; completion runs on the file itself here. */
  public static <T extends PsiElement> T getOriginalElement(T element, Class<? extends T> elementClass) {
    return element;
  }
}
