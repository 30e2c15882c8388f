// Stand-in for the host's injected-language access: com.intellij.lang.injection.InjectedLanguageManager
package com.intellij.lang.injection;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.List;

/** No language injectors are registered in this host, so a host element has no injected files (null, as the host says it). */
public class InjectedLanguageManager {
  public static InjectedLanguageManager getInstance(Project project) {
    return project.getService(InjectedLanguageManager.class);
  }

  public List<Pair<PsiElement, TextRange>> getInjectedPsiFiles(PsiElement host) {
    return null;
  }
}
