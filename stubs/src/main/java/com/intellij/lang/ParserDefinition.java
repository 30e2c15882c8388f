// Stand-in for the host's language parsers: com.intellij.lang.ParserDefinition
package com.intellij.lang;

import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;

/** Makes the PSI file of a language; the file parses its own text. */
public interface ParserDefinition {
  PsiFile createFile(FileViewProvider viewProvider);
}
