// Stand-in for the host's Java local variables: com.intellij.psi.PsiLocalVariable
package com.intellij.psi;

public interface PsiLocalVariable extends PsiVariable {
}
