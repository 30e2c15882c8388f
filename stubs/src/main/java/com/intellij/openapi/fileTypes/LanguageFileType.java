// Stand-in for the host's language file types: com.intellij.openapi.fileTypes.LanguageFileType
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

public abstract class LanguageFileType implements FileType {
  private final Language myLanguage;

  protected LanguageFileType(Language language) {
    myLanguage = language;
  }

  public final Language getLanguage() {
    return myLanguage;
  }

  @Override
  public String toString() {
    return getName();
  }
}
