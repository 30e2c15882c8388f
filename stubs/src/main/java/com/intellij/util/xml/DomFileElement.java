// Stand-in for the host's DOM file roots: com.intellij.util.xml.DomFileElement
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public interface DomFileElement<T extends DomElement> extends DomElement {
  XmlFile getFile();

  XmlTag getRootTag();

  T getRootElement();
}
