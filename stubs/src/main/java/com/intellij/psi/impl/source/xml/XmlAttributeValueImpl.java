// Stand-in for the host's XML PSI: com.intellij.psi.xml.XmlAttributeValue
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.xml.XmlAttributeValue;

final class XmlAttributeValueImpl extends PsiElementBase implements XmlAttributeValue {
  private final String myValue;

  XmlAttributeValueImpl(String value) {
    myValue = value;
  }

  @Override
  public String getValue() {
    return myValue;
  }

  /** The references of the DOM value of the attribute, by its converter. */
  @Override
  public com.intellij.psi.PsiReference[] getReferences() {
    return com.intellij.util.xml.impl.DomManagerImpl.getReferences(this);
  }

  /** The value without its quotes. */
  @Override
  public TextRange getValueTextRange() {
    return new TextRange(myStart + 1, myEnd - 1);
  }
}
