// Stand-in for the host's file views: com.intellij.psi.FileViewProvider
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;

/** A file has one language here: the view of a virtual file in that language. */
public class FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private final Language myLanguage;

  public FileViewProvider(PsiManager manager, VirtualFile file, Language language) {
    myManager = manager;
    myFile = file;
    myLanguage = language;
  }

  public PsiManager getManager() {
    return myManager;
  }

  public VirtualFile getVirtualFile() {
    return myFile;
  }

  public Language getBaseLanguage() {
    return myLanguage;
  }

  public PsiFile getPsi(Language language) {
    return language == myLanguage ? myManager.findFile(myFile) : null;
  }

  public Document getDocument() {
    return FileDocumentManager.getInstance().getDocument(myFile);
  }
}
