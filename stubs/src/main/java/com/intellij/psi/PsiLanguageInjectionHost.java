// Stand-in for the host's injection hosts (string literals): com.intellij.psi.PsiLanguageInjectionHost
package com.intellij.psi;

public interface PsiLanguageInjectionHost extends PsiElement {
  boolean isValidHost();
}
