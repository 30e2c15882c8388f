// Stand-in for the host's Java packages: com.intellij.psi.PsiPackage over javac's PackageElement
package com.intellij.psi.impl.java;

import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.search.GlobalSearchScope;

import javax.lang.model.element.Element;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class PsiPackageImpl extends PsiElementBase implements PsiPackage {
  private final Project myProject;
  private final String myName;

  private PsiPackageImpl(Project project, String name) {
    myProject = project;
    myName = name;
  }

  /** The package, if the module's sources or libraries have it. */
  public static PsiPackage find(Project project, String qualifiedName) {
    JavaModel model = JavaModel.getInstance(project);
    // A package counts as existing only if a source class name lies under it or javac has its
    // package element, so a source directory without classes gives null; the host finds packages
    // from their directories.
    boolean inSources = qualifiedName.isEmpty() || model.getSourceClassNames().stream().anyMatch(n -> n.startsWith(qualifiedName + "."));
    synchronized (model) {
      return inSources || model.elements().getPackageElement(qualifiedName) != null ? new PsiPackageImpl(project, qualifiedName) : null;
    }
  }

  @Override
  public String getQualifiedName() {
    return myName;
  }

  @Override
  public String getName() {
    return myName.substring(myName.lastIndexOf('.') + 1);
  }

  @Override
  public PsiPackage getParentPackage() {
    return myName.isEmpty() ? null : find(myProject, myName.contains(".") ? myName.substring(0, myName.lastIndexOf('.')) : "");
  }

  @Override
  public PsiClass[] getClasses(GlobalSearchScope scope) {
    JavaModel model = JavaModel.getInstance(myProject);
    Set<String> names = new LinkedHashSet<>();
    for (String name : model.getSourceClassNames()) {
      PsiClass aClass = model.findClass(name);
      if (aClass != null && aClass.getContainingClass() == null && myName.equals(((PsiJavaFileImpl)aClass.getContainingFile()).getPackageName())) {
        names.add(name);
      }
    }
    synchronized (model) {
      PackageElement element = model.elements().getPackageElement(myName);
      if (element != null) {
        for (Element e : element.getEnclosedElements()) names.add(((TypeElement)e).getQualifiedName().toString());
      }
    }
    return names.stream().map(model::findClass).filter(Objects::nonNull).filter(c -> JavaPsiFacade.isInScope(c, scope)).toArray(PsiClass[]::new);
  }

  @Override
  public PsiDirectory[] getDirectories() {
    List<PsiDirectory> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      // Only module source roots are searched, so library roots give no directories, unlike the
      // host's getDirectories, which covers libraries too.
      for (VirtualFile root : ModuleRootManager.getInstance(module).getSourceRoots()) {
        VirtualFile dir = myName.isEmpty() ? root : root.findFileByRelativePath(myName.replace('.', '/'));
        PsiDirectory directory = dir == null ? null : PsiManager.getInstance(myProject).findDirectory(dir);
        if (directory != null) result.add(directory);
      }
    }
    return result.toArray(new PsiDirectory[0]);
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public Language getLanguage() {
    return JavaLanguage.INSTANCE;
  }

  @Override
  public String getText() {
    return myName;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public boolean isPhysical() {
    return true;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiPackageImpl p && p.myName.equals(myName) && p.myProject == myProject;
  }

  @Override
  public int hashCode() {
    return myName.hashCode();
  }

  @Override
  public String toString() {
    return "PsiPackage:" + myName;
  }
}
