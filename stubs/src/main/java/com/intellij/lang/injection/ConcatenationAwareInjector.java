// Stand-in for the host's injectors into string concatenations: com.intellij.lang.injection.ConcatenationAwareInjector
package com.intellij.lang.injection;

import com.intellij.psi.PsiElement;

public interface ConcatenationAwareInjector {
  void getLanguagesToInject(MultiHostRegistrar registrar, PsiElement... operands);
}
