// Stand-in for the host's XML PSI: com.intellij.psi.xml.XmlAttributeValue
package com.intellij.psi.xml;

import com.intellij.openapi.util.TextRange;

public interface XmlAttributeValue extends XmlElement {
  String getValue();

  TextRange getValueTextRange();
}
