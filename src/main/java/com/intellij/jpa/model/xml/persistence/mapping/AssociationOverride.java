/*
 * Models an association-override element: the name of the overridden association, plus join-column
 * children and a join-table element that replace its mapping.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.SubTagList;

import java.util.List;

public interface AssociationOverride extends DomElement, com.intellij.jpa.model.common.persistence.mapping.AssociationOverride {
  @Override
  GenericAttributeValue<String> getName();

  @Override
  @SubTagList("join-column")
  List<JoinColumn> getJoinColumns();

  JoinTable getJoinTable();
}
