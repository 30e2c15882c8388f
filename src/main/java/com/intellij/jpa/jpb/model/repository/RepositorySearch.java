package com.intellij.jpa.jpb.model.repository;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.InheritanceUtil;

import org.jetbrains.annotations.Nullable;

/** Spring Data repositories: interfaces extending {@code Repository<T, ID>}, whose domain class is {@code T}. */
public final class RepositorySearch {
  private static final String REPOSITORY = "org.springframework.data.repository.Repository";

  public static RepositorySearch getInstance(Project project) {
    return project.getService(RepositorySearch.class);
  }

  public static boolean isRepository(PsiClass psiClass) {
    return psiClass.isInterface() && InheritanceUtil.isInheritor(psiClass, REPOSITORY);
  }

  /** The domain class the repository's type arguments give for {@code Repository}'s first parameter, found up its supertypes. */
  public @Nullable PsiClass getDomainClass(PsiClass repository) {
    for (PsiClassType type : repository.getExtendsListTypes()) {
      PsiClass superClass = type.resolve();
      if (superClass == null || !(REPOSITORY.equals(superClass.getQualifiedName()) || isRepository(superClass))) continue;
      PsiType[] arguments = type.getParameters();
      if (arguments.length > 0 && arguments[0] instanceof PsiClassType domain) return domain.resolve();
      PsiClass fromSuper = getDomainClass(superClass);
      if (fromSuper != null) return fromSuper;
    }
    return null;
  }
}
