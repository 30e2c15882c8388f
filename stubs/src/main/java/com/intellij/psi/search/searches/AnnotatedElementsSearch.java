// Stand-in for the host's search of annotated declarations: com.intellij.psi.search.searches.AnnotatedElementsSearch
package com.intellij.psi.search.searches;

import com.intellij.psi.*;
import com.intellij.psi.impl.java.JavaModel;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.List;

/** Classes and members of the module's sources in the scope that carry the annotation. */
public final class AnnotatedElementsSearch {
  private AnnotatedElementsSearch() {
  }

  /**
   * Runs the whole search at once and wraps the fixed list, while the platform's query searches
   * only when it is iterated.
   */
  @SafeVarargs
  public static <T extends PsiModifierListOwner> Query<T> searchElements(PsiClass annotationClass, GlobalSearchScope scope,
                                                                       Class<? extends T>... types) {
    String name = annotationClass.getQualifiedName();
    List<T> result = new ArrayList<>();
    if (name != null) {
      for (PsiClass aClass : sourceClasses(annotationClass.getProject(), scope)) {
        // Only classes, their fields and their methods are checked, so an annotated parameter is
        // never found here, though the platform's search can return parameters.
        List<PsiModifierListOwner> owners = new ArrayList<>(List.of(aClass));
        owners.addAll(List.of(aClass.getFields()));
        owners.addAll(List.of(aClass.getMethods()));
        for (PsiModifierListOwner owner : owners) {
          for (Class<? extends T> type : types) {
            if (type.isInstance(owner) && owner.hasAnnotation(name)) {
              result.add(type.cast(owner));
              break;
            }
          }
        }
      }
    }
    return new CollectionQuery<>(result);
  }

  public static Query<PsiClass> searchPsiClasses(PsiClass annotationClass, GlobalSearchScope scope) {
    return searchElements(annotationClass, scope, PsiClass.class);
  }

  public static Query<PsiMember> searchPsiMembers(PsiClass annotationClass, GlobalSearchScope scope) {
    return searchElements(annotationClass, scope, PsiMember.class);
  }

  /** The classes of the module's sources (nested ones too) whose file is in the scope. */
  static List<PsiClass> sourceClasses(com.intellij.openapi.project.Project project, GlobalSearchScope scope) {
    JavaModel model = JavaModel.getInstance(project);
    List<PsiClass> result = new ArrayList<>();
    for (String name : model.getSourceClassNames()) {
      PsiClass aClass = model.findClass(name);
      if (aClass != null && JavaPsiFacade.isInScope(aClass, scope == null ? GlobalSearchScope.allScope(project) : scope)) result.add(aClass);
    }
    return result;
  }
}
