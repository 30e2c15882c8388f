package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.xml.impl.mapping.AttributeBaseImpl;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.Implementation;

@Implementation(AttributeBaseImpl.class)
public interface ManyToMany extends RelationAttributeBase.NonManyToOneBase, com.intellij.jpa.model.common.persistence.mapping.ManyToMany {
  MapKey getMapKey();

  GenericDomValue<String> getOrderBy();
}
