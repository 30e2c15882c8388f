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

  /** The reference at the offset: of the element there or of an ancestor, the first whose range holds the offset. */
  default PsiReference findReferenceAt(int offset) {
    for (PsiElement e = findElementAt(offset); e != null; e = e instanceof PsiFile ? null : e.getParent()) {
      PsiReference[] references = e.getReferences();
      if (references.length == 0 && e.getReference() != null) references = new PsiReference[]{e.getReference()};
      for (PsiReference reference : references) {
        if (reference.getRangeInElement().shiftRight(e.getTextRange().getStartOffset()).containsOffset(offset)) return reference;
      }
    }
    return null;
  }

  default FileViewProvider getViewProvider() {
    return new FileViewProvider(getManager(), getVirtualFile(), getLanguage());
  }

  default boolean isWritable() {
    return getVirtualFile() == null || getVirtualFile().isWritable();
  }
}
