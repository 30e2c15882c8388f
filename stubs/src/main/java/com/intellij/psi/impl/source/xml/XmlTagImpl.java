// Stand-in for the host's XML PSI: com.intellij.psi.xml.XmlTag
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlText;

import java.util.Objects;

final class XmlTagImpl extends PsiElementBase implements XmlTag {
  private final String myLocalName;
  private final String myPrefix;
  private final String myNamespace;
  int myHeadEnd;
  int myContentEnd;
  boolean myEmpty;

  XmlTagImpl(String localName, String prefix, String namespace) {
    myLocalName = localName;
    myPrefix = prefix;
    myNamespace = namespace;
  }

  @Override
  public String getName() {
    return myPrefix == null ? myLocalName : myPrefix + ":" + myLocalName;
  }

  @Override
  public String getLocalName() {
    return myLocalName;
  }

  @Override
  public String getNamespace() {
    return myNamespace != null ? myNamespace : "";
  }

  @Override
  public String getNamespacePrefix() {
    return myPrefix != null ? myPrefix : "";
  }

  @Override
  public XmlAttribute[] getAttributes() {
    return myChildren.stream().filter(c -> c instanceof XmlAttribute).toArray(XmlAttribute[]::new);
  }

  @Override
  public XmlAttribute getAttribute(String qname) {
    for (XmlAttribute attribute : getAttributes()) {
      if (attribute.getName().equals(qname)) return attribute;
    }
    return null;
  }

  @Override
  public XmlAttribute getAttribute(String name, String namespace) {
    for (XmlAttribute attribute : getAttributes()) {
      if (attribute.getLocalName().equals(name) && Objects.equals(attribute.getNamespace(), namespace == null ? "" : namespace)) {
        return attribute;
      }
    }
    return namespace == null || namespace.isEmpty() || namespace.equals(getNamespace()) ? getAttribute(name) : null;
  }

  @Override
  public String getAttributeValue(String qname) {
    XmlAttribute attribute = getAttribute(qname);
    return attribute == null ? null : attribute.getValue();
  }

  @Override
  public String getAttributeValue(String name, String namespace) {
    XmlAttribute attribute = getAttribute(name, namespace);
    return attribute == null ? null : attribute.getValue();
  }

  @Override
  public XmlAttribute setAttribute(String qname, String value) {
    XmlAttribute attribute = getAttribute(qname);
    if (attribute != null) {
      // a removed attribute takes the blank before it along
      if (value == null) myFile.replaceText(attribute.getTextRange().getStartOffset() - 1, attribute.getTextRange().getEndOffset(), "");
      else attribute.setValue(value);
    }
    else if (value != null) {
      XmlAttribute[] attributes = getAttributes();
      int at = attributes.length > 0 ? attributes[attributes.length - 1].getTextRange().getEndOffset() : myStart + 1 + getName().length();
      myFile.replaceText(at, at, " " + qname + "=\"" + escape(value).replace("\"", "&quot;") + "\"");
    }
    return null;
  }

  @Override
  public XmlTag[] getSubTags() {
    return myChildren.stream().filter(c -> c instanceof XmlTag).toArray(XmlTag[]::new);
  }

  @Override
  public XmlTag[] findSubTags(String qname) {
    return myChildren.stream().filter(c -> c instanceof XmlTag t && t.getName().equals(qname)).toArray(XmlTag[]::new);
  }

  @Override
  public XmlTag[] findSubTags(String localName, String namespace) {
    return myChildren.stream()
      .filter(c -> c instanceof XmlTag t && t.getLocalName().equals(localName) && (namespace == null || t.getNamespace().equals(namespace)))
      .toArray(XmlTag[]::new);
  }

  @Override
  public XmlTag findFirstSubTag(String qname) {
    XmlTag[] tags = findSubTags(qname);
    return tags.length == 0 ? null : tags[0];
  }

  @Override
  public XmlTag getParentTag() {
    return myParent instanceof XmlTag tag ? tag : null;
  }

  @Override
  public boolean isEmpty() {
    return myEmpty;
  }

  @Override
  public XmlTagValue getValue() {
    return new XmlTagValue() {
      @Override
      public String getText() {
        return myFile.getFileText().substring(myHeadEnd, myContentEnd);
      }

      @Override
      public String getTrimmedText() {
        StringBuilder value = new StringBuilder();
        for (XmlText text : getTextElements()) value.append(text.getValue());
        return value.toString().trim();
      }

      @Override
      public TextRange getTextRange() {
        return new TextRange(myHeadEnd, myContentEnd);
      }

      @Override
      public XmlText[] getTextElements() {
        return myChildren.stream().filter(c -> c instanceof XmlText).toArray(XmlText[]::new);
      }

      @Override
      public void setText(String value) {
        if (myEmpty) {
          myFile.replaceText(myHeadEnd - 2, myEnd, ">" + escape(value) + "</" + XmlTagImpl.this.getName() + ">");
        }
        else {
          myFile.replaceText(myHeadEnd, myContentEnd, escape(value));
        }
      }
    };
  }

  static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  @Override
  public String toString() {
    return "XmlTag:" + getName();
  }
}
