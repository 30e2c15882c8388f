// Stand-in for the host's completion helpers: com.intellij.codeInsight.completion.CompletionUtil
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;

/** Completion here runs on the file itself, not on a copy: the original of an element is the element. */
public final class CompletionUtil {
  public static <T extends PsiElement> T getOriginalOrSelf(T element) {
    return element;
  }

  public static <T extends PsiElement> T getOriginalElement(T element) {
    return element;
  }
}
