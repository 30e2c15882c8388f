// Stand-in for the host's XML PSI: com.intellij.psi.xml.XmlText
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.xml.XmlText;

final class XmlTextImpl extends PsiElementBase implements XmlText {
  private final String myValue;

  XmlTextImpl(String value) {
    myValue = value;
  }

  @Override
  public boolean isValidHost() {
    return true;
  }

  @Override
  public String getValue() {
    // Returns the stored text unchanged, with no decoding of entities as the platform's XmlText
    // does.
    return myValue;
  }
}
