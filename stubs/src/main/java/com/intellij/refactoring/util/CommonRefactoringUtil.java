// Stand-in for the host's refactoring checks: com.intellij.refactoring.util.CommonRefactoringUtil
package com.intellij.refactoring.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collection;

/** Whether elements may be changed: their files are writable (a user would be asked to make them so). */
public final class CommonRefactoringUtil {
  private CommonRefactoringUtil() {
  }

  public static boolean checkReadOnlyStatus(Project project, PsiElement element) {
    PsiFile file = element.getContainingFile();
    VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    return virtualFile == null || virtualFile.isWritable();
  }

  public static boolean checkReadOnlyStatusRecursively(Project project, Collection<? extends PsiElement> elements) {
    return elements.stream().allMatch(element -> checkReadOnlyStatus(project, element));
  }
}
