package com.intellij.jpa.model.common.persistence;

import com.intellij.jpa.PersistenceAttributesProvider;
import com.intellij.jpa.model.common.persistence.mapping.AttributeType;
import com.intellij.jpa.model.common.persistence.mapping.JpaAttributeType;

/** The attribute kinds of the JPA specification, for the persistenceAttributesProvider extension point. */
public final class JpaAttributesProvider extends PersistenceAttributesProvider {
  @Override
  public AttributeType[] getAttributes() {
    return JpaAttributeType.values();
  }
}
