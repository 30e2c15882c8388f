/*
 * Holds the attributes that column-like elements share; resolving converters handle the name and
 * table attributes, and the rest are plain values.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.JavaeePersistenceORMResolveConverters;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

/** A column-like element of orm.xml: column, join-column, primary-key-join-column, discriminator-column. */
public interface ColumnBase extends DomElement, com.intellij.jpa.model.common.persistence.mapping.ColumnBase {
  /**
   * ColumnResolver converts the column name, so the name can be resolved as a reference to a
   * column.
   */
  @Override
  @Convert(JavaeePersistenceORMResolveConverters.ColumnResolver.class)
  GenericAttributeValue<String> getName();

  /**
   * The table attribute goes through TableResolver, a different converter from the one used for
   * the column name.
   */
  @Override
  @Convert(JavaeePersistenceORMResolveConverters.TableResolver.class)
  GenericAttributeValue<String> getTable();

  GenericAttributeValue<Boolean> getUnique();

  GenericAttributeValue<Boolean> getNullable();

  GenericAttributeValue<Boolean> getInsertable();

  GenericAttributeValue<Boolean> getUpdatable();

  GenericAttributeValue<String> getColumnDefinition();
}
