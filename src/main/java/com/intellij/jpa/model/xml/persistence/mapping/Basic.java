/*
 * Models a basic attribute mapping with fetch, lob, enumerated and optional settings, backed by
 * AttributeBaseImpl.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.xml.impl.mapping.AttributeBaseImpl;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.Implementation;
import com.intellij.util.xml.SubTag;

@Implementation(AttributeBaseImpl.class)
public interface Basic extends AttributeWithColumn, com.intellij.jpa.model.common.persistence.mapping.Basic {
  GenericAttributeValue<FetchType> getFetch();

  /**
   * An indicator sub-tag: the value is true when an empty lob tag is present and false when the
   * tag is absent.
   */
  @SubTag(value = "lob", indicator = true)
  GenericDomValue<Boolean> getLob();

  GenericDomValue<Enumerated> getEnumerated();

  GenericAttributeValue<Boolean> getOptional();
}
