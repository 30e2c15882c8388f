/*
 * A column element of orm.xml that also names the column it references.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.GenericAttributeValue;

public interface PrimaryKeyJoinColumn extends ColumnBase {
  GenericAttributeValue<String> getReferencedColumnName();
}
