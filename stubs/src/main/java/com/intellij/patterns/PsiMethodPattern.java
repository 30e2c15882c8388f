// Stand-in for the host's patterns over methods: com.intellij.patterns.PsiMethodPattern
package com.intellij.patterns;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;

import java.util.Arrays;

public class PsiMethodPattern extends PsiMemberPattern<PsiMethod, PsiMethodPattern> {
  protected PsiMethodPattern() {
    super(PsiMethod.class);
  }

  /** Exactly these parameter types, by their erased qualified names. */
  public PsiMethodPattern withParameters(String... types) {
    return with(StandardPatterns.condition("withParameters", method -> Arrays.equals(types, Arrays.stream(method.getParameterList().getParameters())
      .map(PsiParameter::getType).map(t -> t.getCanonicalText().replaceAll("<.*>", "")).toArray())));
  }
}
