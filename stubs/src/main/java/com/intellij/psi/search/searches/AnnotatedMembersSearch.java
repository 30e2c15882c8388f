// Stand-in for the host's search of annotated members: com.intellij.psi.search.searches.AnnotatedMembersSearch
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Query;

public final class AnnotatedMembersSearch {
  private AnnotatedMembersSearch() {
  }

  public static Query<PsiMember> search(PsiClass annotationClass, GlobalSearchScope scope) {
    return AnnotatedElementsSearch.searchPsiMembers(annotationClass, scope);
  }

  public static Query<PsiMember> search(PsiClass annotationClass) {
    return search(annotationClass, GlobalSearchScope.allScope(annotationClass.getProject()));
  }
}
