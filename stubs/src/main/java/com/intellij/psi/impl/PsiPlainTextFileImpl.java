// Stand-in for the host's plain text PSI: com.intellij.psi.PsiPlainTextFile
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class PsiPlainTextFileImpl extends PsiFileBase {
  public PsiPlainTextFileImpl(Project project, VirtualFile file, FileType fileType, Language language) {
    super(project, file, fileType, language);
  }

  /**
   * Builds no children, unlike IntelliJ, whose plain text file holds its text as one child.
   */
  @Override
  protected void parse(String text) {
  }
}
