// Stand-in for the host's plain text file type: com.intellij.openapi.fileTypes.PlainTextFileType
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

public final class PlainTextFileType extends LanguageFileType {
  public static final PlainTextFileType INSTANCE = new PlainTextFileType();

  private PlainTextFileType() {
    // A new language, not the host's PlainTextLanguage.INSTANCE.
    super(new Language("TEXT") { });
  }

  @Override
  public String getName() {
    return "PLAIN_TEXT";
  }

  @Override
  public String getDefaultExtension() {
    return "txt";
  }
}
