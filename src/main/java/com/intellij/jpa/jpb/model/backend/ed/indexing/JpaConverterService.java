/*
 * Collects the classes annotated as JPA attribute converters in a scope, wrapping each in a
 * JpaConverterModel. It looks up both the jakarta and the javax annotation, searches each one's
 * annotated classes in the scope, and can drop classes without a backing file.
 */
package com.intellij.jpa.jpb.model.backend.ed.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.AnnotatedElementsSearch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The attribute converters of a scope: the classes annotated {@code @Converter} (javax or jakarta). */
public final class JpaConverterService {
  /**
   * Jakarta comes first, so its converters come first in the result. Both packages are always
   * searched.
   */
  private static final List<String> CONVERTER_ANNOTATIONS = List.of("jakarta.persistence.Converter", "javax.persistence.Converter");
  private final Project myProject;

  public JpaConverterService(Project project) {
    myProject = project;
  }

  public static JpaConverterService getInstance(Project project) {
    return project.getService(JpaConverterService.class);
  }

  /** The converters declared in the scope; with {@code sourcesOnly}, those of library jars are left out. */
  public Collection<JpaConverterModel> getConverters(GlobalSearchScope scope, boolean sourcesOnly) {
    List<JpaConverterModel> result = new ArrayList<>();
    for (String name : CONVERTER_ANNOTATIONS) {
      // The annotation class itself is resolved in the whole project, so it is found even when the
      // search scope excludes the library that declares it.
      PsiClass annotation = JavaPsiFacade.getInstance(myProject).findClass(name, GlobalSearchScope.allScope(myProject));
      // When that annotation package is not on the classpath, its search is skipped.
      if (annotation == null) continue;
      for (PsiClass converter : AnnotatedElementsSearch.searchPsiClasses(annotation, scope).findAll()) {
        // With sourcesOnly, only converters whose containing file has a virtual file are kept. A
        // class annotated with both annotations is added twice.
        if (!sourcesOnly || converter.getContainingFile() != null && converter.getContainingFile().getVirtualFile() != null) {
          result.add(new JpaConverterModel(converter));
        }
      }
    }
    // The result is empty when neither annotation class resolves.
    return result;
  }
}
