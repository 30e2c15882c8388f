package com.intellij.jpa.model.xml.persistence.mapping;

public interface AttributeWithColumn extends AttributeBase, com.intellij.jpa.model.common.persistence.mapping.AttributeWithColumn {
  @Override
  Column getColumn();
}
