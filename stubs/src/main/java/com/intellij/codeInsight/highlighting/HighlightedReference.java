// Stand-in for the host's references highlighted in their element: com.intellij.codeInsight.highlighting.HighlightedReference
package com.intellij.codeInsight.highlighting;

import com.intellij.psi.PsiReference;

public interface HighlightedReference extends PsiReference {
}
