// Stand-in for the host's XML PSI: com.intellij.psi.xml.XmlText
package com.intellij.psi.xml;

public interface XmlText extends XmlElement, com.intellij.psi.PsiLanguageInjectionHost {
  String getValue();
}
