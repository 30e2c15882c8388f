// Stand-in for the host's conversion context: com.intellij.util.xml.ConvertContext
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;

/** The value being converted: its DOM element, XML and file. */
public abstract class ConvertContext {
  public abstract DomElement getInvocationElement();

  /** The attribute or tag that holds the value, or null when it is not in the XML. */
  public XmlElement getXmlElement() {
    return getInvocationElement().getXmlElement();
  }

  public XmlElement getReferenceXmlElement() {
    DomElement element = getInvocationElement();
    return element instanceof GenericAttributeValue<?> value ? value.getXmlAttributeValue() : element.getXmlTag();
  }

  public abstract XmlFile getFile();

  public Module getModule() {
    return getInvocationElement().getModule();
  }

  public Project getProject() {
    return getInvocationElement().getManager().getProject();
  }
}
