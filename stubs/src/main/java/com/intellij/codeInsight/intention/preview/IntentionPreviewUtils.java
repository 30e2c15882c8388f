// Stand-in for the host's preview helpers: com.intellij.codeInsight.intention.preview.IntentionPreviewUtils
package com.intellij.codeInsight.intention.preview;

import com.intellij.psi.PsiElement;

public final class IntentionPreviewUtils {
  private IntentionPreviewUtils() {
  }

  /** Previews work on non-physical copies of a file. */
  public static boolean isPreviewElement(PsiElement element) {
    return !element.isPhysical();
  }
}
