// Stand-in for the host's Java packages: com.intellij.psi.PsiPackage
package com.intellij.psi;

import com.intellij.psi.search.GlobalSearchScope;

public interface PsiPackage extends PsiNamedElement {
  String getQualifiedName();

  PsiPackage getParentPackage();

  PsiClass[] getClasses(GlobalSearchScope scope);

  /** The package's folders under the source roots. */
  PsiDirectory[] getDirectories();

  default PsiClass[] getClasses() {
    return getClasses(GlobalSearchScope.allScope(getProject()));
  }
}
