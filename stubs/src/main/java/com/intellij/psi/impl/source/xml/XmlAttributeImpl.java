// Stand-in for the host's XML PSI: com.intellij.psi.xml.XmlAttribute
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;

final class XmlAttributeImpl extends PsiElementBase implements XmlAttribute {
  private final String myName;
  private final String myNamespace;

  XmlAttributeImpl(String name, String namespace) {
    myName = name;
    myNamespace = namespace;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getLocalName() {
    return myName.substring(myName.indexOf(':') + 1);
  }

  @Override
  public String getNamespace() {
    return myNamespace != null ? myNamespace : "";
  }

  @Override
  public String getValue() {
    return getValueElement().getValue();
  }

  @Override
  public XmlAttributeValue getValueElement() {
    return (XmlAttributeValue)myChildren.get(0);
  }

  @Override
  public XmlTag getParent() {
    return (XmlTag)myParent;
  }

  @Override
  public void setValue(String value) {
    XmlAttributeValue valueElement = getValueElement();
    myFile.replaceText(valueElement.getTextRange().getStartOffset(), valueElement.getTextRange().getEndOffset(),
                       "\"" + XmlTagImpl.escape(value).replace("\"", "&quot;") + "\"");
  }
}
