package com.intellij.jpa.ql;

import com.intellij.jpa.ql.psi.impl.QlFileImpl;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;

/** The parser of the query languages: files parsed by {@link QlParser}. */
public final class QlParserDefinition implements ParserDefinition {
  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new QlFileImpl(viewProvider);
  }
}
