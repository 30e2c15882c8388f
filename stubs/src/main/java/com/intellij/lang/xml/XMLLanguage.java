// Stand-in for the host's XML language: com.intellij.lang.xml.XMLLanguage
package com.intellij.lang.xml;

import com.intellij.lang.Language;

public final class XMLLanguage extends Language {
  public static final XMLLanguage INSTANCE = new XMLLanguage();

  private XMLLanguage() {
    super("XML");
  }
}
