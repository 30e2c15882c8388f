// Stand-in for the host's handler of word occurrences: com.intellij.psi.search.TextOccurenceProcessor
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

@FunctionalInterface
public interface TextOccurenceProcessor {
  boolean execute(PsiElement element, int offsetInElement);
}
