package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.ql.QlParser;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** A query file: statements parsed from its text. */
public class QlFileImpl extends QlFile {
  public QlFileImpl(FileViewProvider viewProvider) {
    super(viewProvider.getManager().getProject(), viewProvider.getVirtualFile(), viewProvider.getVirtualFile().getFileType(),
          viewProvider.getBaseLanguage());
  }

  @Override
  protected void parse(String text) {
    QlParser.parse(text, this);
  }

  /** A query file declares no parameters itself. */
  @Override
  public @NotNull Map<String, PsiElement> getParameterDeclarations() {
    return Map.of();
  }
}
