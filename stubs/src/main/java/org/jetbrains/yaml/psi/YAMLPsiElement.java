// Stand-in for the YAML plug-in's PSI: org.jetbrains.yaml.psi.YAMLPsiElement
package org.jetbrains.yaml.psi;

import com.intellij.psi.PsiElement;

public interface YAMLPsiElement extends PsiElement {
}
