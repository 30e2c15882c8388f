// Stand-in for the host's Java enum constants: com.intellij.psi.PsiEnumConstant
package com.intellij.psi;

public interface PsiEnumConstant extends PsiField {
}
