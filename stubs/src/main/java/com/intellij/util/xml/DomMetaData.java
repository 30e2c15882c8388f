// Stand-in for the host's DOM-based tag metadata: com.intellij.util.xml.DomMetaData
package com.intellij.util.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlTag;

public abstract class DomMetaData<T extends DomElement> implements PsiMetaData {
  private T myElement;

  protected abstract GenericDomValue getNameElement(T element);

  @SuppressWarnings("unchecked")
  @Override
  public void init(PsiElement element) {
    myElement = (T)DomManager.getDomManager(element.getProject()).getDomElement((XmlTag)element);
  }

  public T getElement() {
    return myElement;
  }

  @Override
  public PsiElement getDeclaration() {
    return myElement.getXmlTag();
  }

  @Override
  public String getName() {
    GenericDomValue<?> name = getNameElement(myElement);
    return name == null ? null : name.getStringValue();
  }
}
