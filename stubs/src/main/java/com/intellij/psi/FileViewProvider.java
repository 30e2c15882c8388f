// Stand-in for the host's file views: com.intellij.psi.FileViewProvider
package com.intellij.psi;

import com.intellij.lang.Language;

/** A file has one language here: its view in that language is the file itself. */
public interface FileViewProvider {
  PsiFile getPsi(Language language);
}
