// Stand-in for the host's Java PSI pattern factory: com.intellij.patterns.PsiJavaPatterns
package com.intellij.patterns;

public class PsiJavaPatterns extends StandardPatterns {
  public static <T extends com.intellij.psi.PsiElement> PsiJavaElementPattern.Capture<T> psiElement(Class<T> aClass) {
    return new PsiJavaElementPattern.Capture<>(aClass);
  }

  public static PsiClassPattern psiClass() {
    return new PsiClassPattern();
  }

  public static PsiMemberPattern.Capture psiMember() {
    return new PsiMemberPattern.Capture();
  }

  public static PsiMethodPattern psiMethod() {
    return new PsiMethodPattern();
  }

  public static PsiParameterPattern psiParameter() {
    return new PsiParameterPattern();
  }

  public static PsiJavaElementPattern.Capture<com.intellij.psi.PsiLiteralExpression> literalExpression() {
    return new PsiJavaElementPattern.Capture<>(com.intellij.psi.PsiLiteralExpression.class);
  }
}
