// Stand-in for the host's XML PSI: com.intellij.psi.xml.XmlAttribute
package com.intellij.psi.xml;

import com.intellij.psi.PsiNamedElement;

public interface XmlAttribute extends XmlElement, PsiNamedElement {
  XmlAttribute[] EMPTY_ARRAY = new XmlAttribute[0];

  @Override
  String getName();

  String getLocalName();

  String getNamespace();

  String getValue();

  XmlAttributeValue getValueElement();

  @Override
  XmlTag getParent();

  void setValue(String value);
}
