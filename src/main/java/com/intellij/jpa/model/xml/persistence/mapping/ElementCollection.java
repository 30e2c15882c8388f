/*
 * Models an element-collection attribute mapping with a target class, a fetch type and a column,
 * backed by AttributeBaseImpl.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.xml.impl.mapping.AttributeBaseImpl;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Implementation;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.jpa.model.xml.impl.converters.ClassConverterBase;
import com.intellij.psi.PsiClass;

@Implementation(AttributeBaseImpl.class)
public interface ElementCollection extends AttributeBase, com.intellij.jpa.model.common.persistence.mapping.ElementCollection {
  /**
   * The XML attribute is named explicitly as target-class, and ClassConverterBase resolves its
   * text to a PsiClass.
   */
  @Attribute("target-class")
  @Convert(ClassConverterBase.class)
  GenericAttributeValue<PsiClass> getTargetClass();

  GenericAttributeValue<FetchType> getFetch();

  Column getColumn();
}
