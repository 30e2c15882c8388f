package com.intellij.jpa.ql;

import com.intellij.openapi.fileTypes.LanguageFileType;

/** The file type of each query language; {@code .ql} files are JPQL. */
public final class QlFileType extends LanguageFileType {
  public static final QlFileType JPQL = new QlFileType(JpqlLanguage.JPQL);
  public static final QlFileType HQL = new QlFileType(JpqlLanguage.HQL);
  public static final QlFileType EQL = new QlFileType(JpqlLanguage.EQL);

  private QlFileType(JpqlLanguage language) {
    super(language);
  }

  @Override
  public String getName() {
    return getLanguage().getID();
  }

  @Override
  public String getDefaultExtension() {
    return "ql";
  }
}
