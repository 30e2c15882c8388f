// Stand-in for the host's annotation-model service: com.intellij.jam.JamService
package com.intellij.jam;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.AnnotatedMembersSearch;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class JamService {
  public static final int CHECK_CLASS = 1;
  public static final int CHECK_METHOD = 2;
  public static final int CHECK_FIELD = 4;
  public static final int CHECK_DEEP = 8;

  private final Project myProject;

  public JamService(Project project) {
    myProject = project;
  }

  public static JamService getJamService(Project project) {
    return project.getService(JamService.class);
  }

  /** The element of the first meta that has one for the PSI. */
  @SafeVarargs
  public final <T> T getJamElement(PsiElement psi, JamMemberMeta<?, ? extends T>... metas) {
    for (JamMemberMeta<?, ? extends T> meta : metas) {
      T element = meta.getJamElementOf(psi);
      if (element != null) return element;
    }
    return null;
  }

  /** The elements of the meta for the classes in the scope that carry the annotation. */
  public <T> List<T> getJamClassElements(JamMemberMeta<PsiClass, T> meta, String annoFqn, GlobalSearchScope scope) {
    List<T> result = new ArrayList<>();
    PsiClass annoClass = JavaPsiFacade.getInstance(myProject).findClass(annoFqn, scope);
    if (annoClass == null) return result;
    for (PsiMember member : AnnotatedMembersSearch.search(annoClass, scope).findAll()) {
      T element = member instanceof PsiClass psiClass ? meta.getJamElement(psiClass) : null;
      if (element != null && !result.contains(element)) result.add(element);
    }
    return result;
  }

  /** The elements of the metas for the class (CHECK_CLASS), its fields and methods, with DEEP those of its superclasses too. */
  @SafeVarargs
  public final <T> List<T> getAnnotatedMembersList(PsiClass psiClass, int flags, JamMemberMeta<?, ? extends T>... metas) {
    Set<T> result = new LinkedHashSet<>();
    Set<PsiClass> visited = new LinkedHashSet<>();
    for (PsiClass aClass = psiClass; aClass != null && visited.add(aClass); aClass = (flags & CHECK_DEEP) != 0 ? aClass.getSuperClass() : null) {
      List<PsiMember> members = new ArrayList<>();
      if ((flags & CHECK_CLASS) != 0) members.add(aClass);
      if ((flags & CHECK_FIELD) != 0) members.addAll(List.of(aClass.getFields()));
      if ((flags & CHECK_METHOD) != 0) members.addAll(List.of(aClass.getMethods()));
      for (PsiMember member : members) {
        T element = getJamElement(member, metas);
        if (element != null) result.add(element);
      }
    }
    return new ArrayList<>(result);
  }
}
