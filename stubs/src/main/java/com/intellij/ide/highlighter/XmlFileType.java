// Stand-in for the host's XML file type: com.intellij.ide.highlighter.XmlFileType
package com.intellij.ide.highlighter;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

public final class XmlFileType extends LanguageFileType {
  public static final XmlFileType INSTANCE = new XmlFileType();

  private XmlFileType() {
    super(XMLLanguage.INSTANCE);
  }

  @Override
  public String getName() {
    return "XML";
  }

  @Override
  public String getDefaultExtension() {
    return "xml";
  }
}
