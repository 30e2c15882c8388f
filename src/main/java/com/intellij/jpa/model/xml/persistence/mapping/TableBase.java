/*
 * Gives the name, catalog and schema of an orm.xml table-like element to TableInfoProvider, each
 * passed through its own resolving converter, together with the element's unique constraints.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.JavaeePersistenceORMResolveConverters;
import com.intellij.util.xml.Convert;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.SubTagList;
import java.util.List;

/** A table, secondary-table, join-table or collection-table of orm.xml. */
public interface TableBase extends DomElement, TableInfoProvider {
  /**
   * The name attribute serves as the table name that TableInfoProvider asks for.
   */
  @Override
  @Attribute("name")
  @Convert(JavaeePersistenceORMResolveConverters.TableResolver.class)
  GenericAttributeValue<String> getTableName();

  @Override
  @Convert(JavaeePersistenceORMResolveConverters.CatalogResolver.class)
  GenericAttributeValue<String> getCatalog();

  @Override
  @Convert(JavaeePersistenceORMResolveConverters.SchemaResolver.class)
  GenericAttributeValue<String> getSchema();

  @SubTagList("unique-constraint")
  List<UniqueConstraint> getUniqueConstraints();
}
