// Stand-in for the host's PSI directories: com.intellij.psi.PsiDirectory
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiDirectory extends PsiElement {
  VirtualFile getVirtualFile();

  String getName();

  PsiFile findFile(String name);

  PsiDirectory findSubdirectory(String name);

  PsiDirectory getParentDirectory();
}
