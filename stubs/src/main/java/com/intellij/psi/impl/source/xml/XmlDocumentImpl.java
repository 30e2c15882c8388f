// Stand-in for the host's XML PSI: com.intellij.psi.xml.XmlDocument
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;

final class XmlDocumentImpl extends PsiElementBase implements XmlDocument {
  @Override
  public XmlTag getRootTag() {
    for (PsiElementBase child : myChildren) {
      if (child instanceof XmlTag tag) return tag;
    }
    return null;
  }
}
