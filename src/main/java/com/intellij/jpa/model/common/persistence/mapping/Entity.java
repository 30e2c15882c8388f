/*
 * An entity with its table and secondary tables, its primary-key join columns, its overrides of
 * inherited mappings and its discriminator settings. getName is redeclared so that it returns a
 * GenericValue.
 */
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.util.xml.GenericValue;

import java.util.List;

public interface Entity extends EntityBase, PersistentEntity {
  @Override
  GenericValue<String> getName();

  TableInfoProvider getTable();

  List<? extends TableInfoProvider> getSecondaryTables();

  List<? extends ColumnBase> getPrimaryKeyJoinColumns();

  List<? extends AttributeOverride> getAttributeOverrides();

  List<? extends AssociationOverride> getAssociationOverrides();

  GenericValue<String> getDiscriminatorValue();

  ColumnBase getDiscriminatorColumn();
}
