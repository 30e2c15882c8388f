// Stand-in for the host's index of classes by short name: com.intellij.psi.search.PsiShortNamesCache
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.impl.java.JavaModel;

import java.util.ArrayList;
import java.util.List;

/** The module's source classes by their short name. */
public final class PsiShortNamesCache {
  private final Project myProject;

  private PsiShortNamesCache(Project project) {
    myProject = project;
  }

  public static PsiShortNamesCache getInstance(Project project) {
    return new PsiShortNamesCache(project);
  }

  public PsiClass[] getClassesByName(String name, GlobalSearchScope scope) {
    List<PsiClass> result = new ArrayList<>();
    // Only source class names are matched, so library classes are missed even when the scope takes
    // in libraries, unlike the platform.
    for (String qualifiedName : JavaModel.getInstance(myProject).upToDate().getSourceClassNames()) {
      if (qualifiedName.equals(name) || qualifiedName.endsWith("." + name)) {
        PsiClass aClass = JavaPsiFacade.getInstance(myProject).findClass(qualifiedName, scope);
        if (aClass != null) result.add(aClass);
      }
    }
    return result.toArray(PsiClass.EMPTY_ARRAY);
  }
}
