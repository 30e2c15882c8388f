/*
 * Declares an orm.xml entity, implemented by EntityImpl. To the shared entity-base model it adds a
 * name, table and secondary tables, inheritance, discriminator settings, overrides, generators and
 * result set mappings.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.xml.impl.mapping.EntityImpl;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.model.helpers.PersistentEntityModelHelper;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.Implementation;
import com.intellij.util.xml.NameValue;
import com.intellij.util.xml.SubTagList;

import java.util.List;

@Implementation(EntityImpl.class)
public interface Entity extends EntityBase, com.intellij.jpa.model.common.persistence.mapping.Entity, TableInfoProvider {
  /**
   * The entity's name attribute doubles as the element's DOM name.
   */
  @Override
  @NameValue
  GenericAttributeValue<String> getName();

  @Override
  Table getTable();

  @Override
  @SubTagList("secondary-table")
  List<SecondaryTable> getSecondaryTables();

  @Override
  @SubTagList("primary-key-join-column")
  List<PrimaryKeyJoinColumn> getPrimaryKeyJoinColumns();

  Inheritance getInheritance();

  @Override
  GenericDomValue<String> getDiscriminatorValue();

  @Override
  DiscriminatorColumn getDiscriminatorColumn();

  @Override
  @SubTagList("attribute-override")
  List<AttributeOverride> getAttributeOverrides();

  @Override
  @SubTagList("association-override")
  List<AssociationOverride> getAssociationOverrides();

  /**
   * Narrows the helper type to PersistentEntityModelHelper, so the implementation must supply a
   * helper of that kind.
   */
  @Override
  PersistentEntityModelHelper getObjectModelHelper();

  SequenceGenerator getSequenceGenerator();

  TableGenerator getTableGenerator();

  /**
   * Result set mappings are declared per entity, as a list of sql-result-set-mapping children.
   */
  @SubTagList("sql-result-set-mapping")
  List<SqlResultSetMapping> getSqlResultSetMappings();
}
