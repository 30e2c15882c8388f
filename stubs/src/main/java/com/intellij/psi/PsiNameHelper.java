// Stand-in for the host's Java name rules: com.intellij.psi.PsiNameHelper
package com.intellij.psi;

import com.intellij.pom.java.LanguageLevel;
import com.intellij.openapi.project.Project;

import javax.lang.model.SourceVersion;

public final class PsiNameHelper {
  private static final PsiNameHelper INSTANCE = new PsiNameHelper();

  public static PsiNameHelper getInstance(Project project) {
    return INSTANCE;
  }

  /**
   * Ignores the level; the host checks keywords per level.
   */
  public boolean isIdentifier(String text, LanguageLevel languageLevel) {
    return isIdentifier(text);
  }

  public boolean isIdentifier(String text) {
    return text != null && SourceVersion.isIdentifier(text) && !SourceVersion.isKeyword(text);
  }
}
