// Stand-in for the host's XML PSI: com.intellij.psi.xml.XmlFile
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

public interface XmlFile extends PsiFile, XmlElement {
  XmlDocument getDocument();

  XmlTag getRootTag();
}
