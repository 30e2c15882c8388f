// Stand-in for the host's DOM attribute values: com.intellij.util.xml.GenericAttributeValue
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;

/** An attribute value; its XmlTag is the tag that holds (or would hold) the attribute. */
public interface GenericAttributeValue<T> extends GenericDomValue<T> {
  XmlAttribute getXmlAttribute();

  XmlAttributeValue getXmlAttributeValue();
}
