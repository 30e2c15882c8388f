/*
 * Extends an orm.xml attribute with a column element and a temporal sub-element for date and time
 * mapping.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.GenericDomValue;

public interface AttributeWithColumn extends AttributeBase, com.intellij.jpa.model.common.persistence.mapping.AttributeWithColumn {
  @Override
  Column getColumn();

  GenericDomValue<Temporal> getTemporal();
}
