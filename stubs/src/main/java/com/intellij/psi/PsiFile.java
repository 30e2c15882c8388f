// Stand-in for the host's PSI files: com.intellij.psi.PsiFile
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
  PsiFile[] EMPTY_ARRAY = new PsiFile[0];

  VirtualFile getVirtualFile();

  String getName();

  FileType getFileType();

  PsiFile getOriginalFile();

  PsiDirectory getContainingDirectory();

  PsiDirectory getParent();

  long getModificationStamp();

  PsiElement findElementAt(int offset);

  default FileViewProvider getViewProvider() {
    return new FileViewProvider(getManager(), getVirtualFile(), getLanguage());
  }
}
