package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.jpa.model.xml.persistence.mapping.AccessType;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/** An entity, mapped superclass or embeddable of the JPA model, whether annotated or mapped in orm.xml. */
public interface PersistentObject extends com.intellij.persistence.model.PersistentObject {
  /** The access type declared on the object itself, null when it is not declared. */
  @Nullable
  AccessType getEffectiveAccessType();

  List<? extends AttributeBase> getAllAttributes();
}
