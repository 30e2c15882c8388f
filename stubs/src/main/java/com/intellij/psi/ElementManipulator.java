// Stand-in for the host's text editors of PSI values: com.intellij.psi.ElementManipulator
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public interface ElementManipulator<T extends PsiElement> {
  T handleContentChange(T element, TextRange range, String newContent);

  TextRange getRangeInElement(T element);
}
