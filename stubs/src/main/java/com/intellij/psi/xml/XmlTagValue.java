// Stand-in for the host's XML PSI: com.intellij.psi.xml.XmlTagValue
package com.intellij.psi.xml;

import com.intellij.openapi.util.TextRange;

public interface XmlTagValue {
  String getText();

  String getTrimmedText();

  TextRange getTextRange();

  XmlText[] getTextElements();

  void setText(String value);
}
