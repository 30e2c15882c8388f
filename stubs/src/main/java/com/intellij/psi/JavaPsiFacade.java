// Stand-in for the host's Java resolve entry: com.intellij.psi.JavaPsiFacade
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.java.JavaModel;
import com.intellij.psi.impl.java.PsiPackageImpl;
import com.intellij.psi.search.GlobalSearchScope;

/** Finds classes by qualified name in the module's sources and libraries, as far as the scope reaches. */
public final class JavaPsiFacade {
  private final Project myProject;

  public JavaPsiFacade(Project project) {
    myProject = project;
  }

  public static JavaPsiFacade getInstance(Project project) {
    return project.getService(JavaPsiFacade.class);
  }

  public static PsiElementFactory getElementFactory(Project project) {
    return getInstance(project).getElementFactory();
  }

  public PsiElementFactory getElementFactory() {
    return myProject.getService(PsiElementFactory.class);
  }

  public Project getProject() {
    return myProject;
  }

  public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
    PsiClass aClass = JavaModel.getInstance(myProject).findClass(qualifiedName);
    return aClass != null && isInScope(aClass, scope) ? aClass : null;
  }

  public PsiPackage findPackage(String qualifiedName) {
    return PsiPackageImpl.find(myProject, qualifiedName);
  }

  /** Source classes are in a scope when their file is; library classes when the scope takes libraries. */
  public static boolean isInScope(PsiElement element, GlobalSearchScope scope) {
    if (scope == null) return true;
    PsiFile file = element.getContainingFile();
    VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    return virtualFile == null ? scope.isSearchInLibraries() : scope.contains(virtualFile);
  }
}
