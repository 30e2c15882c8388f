/*
 * Extends the common column attributes with a discriminator type and a length for the
 * discriminator column.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.GenericAttributeValue;

public interface DiscriminatorColumn extends ColumnBase {
  GenericAttributeValue<DiscriminatorType> getDiscriminatorType();

  GenericAttributeValue<Integer> getLength();
}
