// Stand-in for the host's PSI file factory: com.intellij.psi.PsiFileFactory
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.testFramework.LightVirtualFile;

/** Files made from text live in memory, in light virtual files. */
public final class PsiFileFactory {
  private final Project myProject;

  private PsiFileFactory(Project project) {
    myProject = project;
  }

  public static PsiFileFactory getInstance(Project project) {
    return project.getService(PsiFileFactory.class);
  }

  public PsiFile createFileFromText(String name, FileType fileType, CharSequence text) {
    return manager().createFile(new LightVirtualFile(name, fileType, text), fileType);
  }

  public PsiFile createFileFromText(String name, Language language, CharSequence text) {
    LightVirtualFile file = new LightVirtualFile(name, language, text);
    return manager().createFile(file, file.getFileType());
  }

  public PsiFile createFileFromText(Language language, CharSequence text) {
    return createFileFromText("dummy." + language.getID().toLowerCase(), language, text);
  }

  public PsiFile createFileFromText(String name, String text) {
    return createFileFromText(name, FileTypeManager.getInstance().getFileTypeByFileName(name), text);
  }

  private PsiManagerImpl manager() {
    return (PsiManagerImpl)PsiManager.getInstance(myProject);
  }
}
