package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.xml.impl.mapping.AttributeBaseImpl;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Implementation;
import com.intellij.util.xml.NameValue;

/** An attribute mapped in orm.xml. */
@Implementation(AttributeBaseImpl.class)
public interface AttributeBase extends DomElement, com.intellij.jpa.model.common.persistence.mapping.AttributeBase {
  @Override
  @NameValue
  GenericAttributeValue<String> getName();

  GenericAttributeValue<AccessType> getAccess();

  /** The type a member for this attribute gets when it is created: the type of the member there is, else none. */
  String getDefaultTypeName();
}
