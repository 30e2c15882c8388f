// Stand-in for the host's search of references: com.intellij.psi.search.searches.ReferencesSearch
package com.intellij.psi.search.searches;

import com.intellij.psi.*;
import com.intellij.psi.impl.java.JavaModel;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.List;

/** The Java references (names in types, annotation values and class literals) of the module's sources that resolve to the element. */
public final class ReferencesSearch {
  private ReferencesSearch() {
  }

  public static Query<PsiReference> search(PsiElement element, GlobalSearchScope scope) {
    List<PsiReference> result = new ArrayList<>();
    PsiManager manager = PsiManager.getInstance(element.getProject());
    // Only Java files are walked, so references from files of other languages, which the
    // platform's search also finds, are missed.
    for (var file : JavaModel.getInstance(element.getProject()).getJavaFiles()) {
      if (scope != null && !scope.contains(file)) continue;
      PsiFile psiFile = manager.findFile(file);
      if (psiFile != null) collect(psiFile, element, result);
    }
    return new CollectionQuery<>(result);
  }

  public static Query<PsiReference> search(PsiElement element) {
    return search(element, GlobalSearchScope.allScope(element.getProject()));
  }

  private static void collect(PsiElement parent, PsiElement target, List<PsiReference> result) {
    for (PsiElement child : parent.getChildren()) {
      if (child instanceof PsiReference reference && reference.isReferenceTo(target)) result.add(reference);
      collect(child, target, result);
    }
  }
}
