// Stand-in for the host's Java parameter lists: com.intellij.psi.PsiParameterList
package com.intellij.psi;

public interface PsiParameterList extends PsiElement {
  PsiParameter[] getParameters();

  default int getParametersCount() {
    return getParameters().length;
  }

  default boolean isEmpty() {
    return getParametersCount() == 0;
  }
}
