/*
 * Models an id-class element, whose class attribute names the class used for the key.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.xml.impl.converters.ClassConverterBase;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface IdClass extends DomElement {
  /**
   * EntityBaseImpl reads this as the id-class value, and ClassConverterBase resolves its text to a
   * PsiClass.
   */
  @Attribute("class")
  @Convert(ClassConverterBase.class)
  GenericAttributeValue<PsiClass> getClazz();
}
