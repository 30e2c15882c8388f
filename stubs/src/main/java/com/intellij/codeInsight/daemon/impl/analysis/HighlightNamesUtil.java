// Stand-in for the host's highlighting ranges of names: com.intellij.codeInsight.daemon.impl.analysis.HighlightNamesUtil
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiMethod;

public final class HighlightNamesUtil {
  private HighlightNamesUtil() {
  }

  /** The method's header: from its start (modifiers, annotations) to the end of its parameter list. */
  public static TextRange getMethodDeclarationTextRange(PsiMethod method) {
    return new TextRange(method.getTextRange().getStartOffset(), method.getParameterList().getTextRange().getEndOffset());
  }
}
