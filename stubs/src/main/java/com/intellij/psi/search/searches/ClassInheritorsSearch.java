// Stand-in for the host's search of subclasses: com.intellij.psi.search.searches.ClassInheritorsSearch
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;

/** The classes of the module's sources in the scope that extend or implement the class. */
public final class ClassInheritorsSearch {
  private ClassInheritorsSearch() {
  }

  public static Query<PsiClass> search(PsiClass aClass, GlobalSearchScope scope, boolean checkDeep) {
    return new CollectionQuery<>(AnnotatedElementsSearch.sourceClasses(aClass.getProject(), scope).stream()
                                   .filter(c -> c.isInheritor(aClass, checkDeep)).toList());
  }

  public static Query<PsiClass> search(PsiClass aClass, boolean checkDeep) {
    return search(aClass, GlobalSearchScope.allScope(aClass.getProject()), checkDeep);
  }

  public static Query<PsiClass> search(PsiClass aClass) {
    return search(aClass, true);
  }
}
