package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentAttribute;

import org.jetbrains.annotations.NotNull;

/** An attribute of the JPA model, whether annotated or mapped in orm.xml. */
public interface AttributeBase extends PersistentAttribute {
  @NotNull
  AttributeType getAttributeType();
}
