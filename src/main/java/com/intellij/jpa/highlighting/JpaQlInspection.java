package com.intellij.jpa.highlighting;

import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlFile;

/** The query-language check of the plug-in: every file of its query languages (query files, injected queries, ORDER BY). */
public class JpaQlInspection extends AbstractQlInspection {
  @Override
  protected boolean isFileAccepted(QlFile qlFile) {
    return qlFile.getLanguage() instanceof JpqlLanguage;
  }
}
