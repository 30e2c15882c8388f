// Stand-in for the host's DOM elements: com.intellij.util.xml.DomElement
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;

/** A typed view of an XML tag or attribute; one that is not in the XML yet is virtual: its XmlTag is null until written. */
public interface DomElement extends UserDataHolder {
  XmlTag getXmlTag();

  XmlElement getXmlElement();

  DomElement getParent();

  <T extends DomElement> T getParentOfType(Class<T> requiredClass, boolean strict);

  <T extends DomElement> DomFileElement<T> getRoot();

  XmlTag ensureTagExists();

  void undefine();

  boolean isValid();

  boolean exists();

  DomManager getManager();

  Module getModule();

  String getXmlElementName();
}
