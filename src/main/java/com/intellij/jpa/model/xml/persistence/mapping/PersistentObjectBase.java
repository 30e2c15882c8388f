/*
 * Maps an orm.xml entity, mapped-superclass or embeddable element onto DOM accessors and hands its
 * class, access type, metadata-complete flag and attributes to the common persistence model it
 * extends.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.common.persistence.mapping.PersistentObject;
import com.intellij.jpa.model.xml.impl.converters.ClassConverterBase;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.PrimaryKey;

/** An entity, mapped-superclass or embeddable of orm.xml. */
public interface PersistentObjectBase extends DomElement, PersistentObject {
  /**
   * The class attribute is converted to a PsiClass and also serves as the element's primary key.
   */
  @Override
  @PrimaryKey
  @Attribute("class")
  @Convert(ClassConverterBase.class)
  GenericAttributeValue<PsiClass> getClazz();

  GenericAttributeValue<AccessType> getAccess();

  GenericAttributeValue<Boolean> getMetadataComplete();

  Attributes getAttributes();
}
