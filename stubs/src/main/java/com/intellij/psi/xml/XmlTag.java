// Stand-in for the host's XML PSI: com.intellij.psi.xml.XmlTag
package com.intellij.psi.xml;

import com.intellij.psi.PsiNamedElement;

public interface XmlTag extends XmlElement, PsiNamedElement {
  XmlTag[] EMPTY = new XmlTag[0];

  @Override
  String getName();

  String getLocalName();

  String getNamespace();

  String getNamespacePrefix();

  XmlAttribute[] getAttributes();

  XmlAttribute getAttribute(String qname);

  XmlAttribute getAttribute(String name, String namespace);

  String getAttributeValue(String qname);

  String getAttributeValue(String name, String namespace);

  XmlAttribute setAttribute(String qname, String value);

  XmlTag[] getSubTags();

  XmlTag[] findSubTags(String qname);

  XmlTag[] findSubTags(String localName, String namespace);

  XmlTag findFirstSubTag(String qname);

  XmlTag getParentTag();

  XmlTagValue getValue();

  boolean isEmpty();
}
