// Stand-in for the host's patterns over parameters: com.intellij.patterns.PsiParameterPattern
package com.intellij.patterns;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;

public class PsiParameterPattern extends PsiModifierListOwnerPattern<PsiParameter, PsiParameterPattern> {
  protected PsiParameterPattern() {
    super(PsiParameter.class);
  }

  /** The parameter at the index of a method that the pattern accepts. */
  public PsiParameterPattern ofMethod(int index, ElementPattern<?> methodPattern) {
    return with(StandardPatterns.condition("ofMethod", parameter ->
      parameter.getDeclarationScope() instanceof PsiMethod method && index < method.getParameterList().getParametersCount()
      && method.getParameterList().getParameters()[index] == parameter && methodPattern.accepts(method)));
  }
}
