// Stand-in for the host's XML PSI: com.intellij.psi.xml.XmlDocument
package com.intellij.psi.xml;

public interface XmlDocument extends XmlElement {
  XmlTag getRootTag();
}
