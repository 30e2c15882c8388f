/*
 * Widens the JPA attribute-type check for Hibernate. A collection of basic values mapped as a
 * single basic attribute is accepted. Every other case goes to JpaModelValidator.
 */
package com.intellij.jpa.highlighting;

import com.intellij.jpa.util.JpaUtil;
import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.model.PersistentAttributeType.AttributeComponent;
import com.intellij.persistence.model.PersistentAttributeType.ComponentType;
import com.intellij.persistence.util.JavaContainerType;
import com.intellij.persistence.util.JavaTypeInfo;
import com.intellij.persistence.util.PersistenceModelBrowser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Hibernate also maps a collection of basic values to one column (an SQL array), as a basic attribute. */
public class HibernateModelValidator extends JpaModelValidator {
  public HibernateModelValidator(@NotNull PersistenceModelBrowser browser) {
    super(browser);
  }

  @Override
  public @Nullable String getAttributeTypeProblem(JavaTypeInfo typeInfo, PersistentAttributeType attributeType, boolean isLob) {
    // All four conditions must hold. The container is a collection but not a map, the attribute
    // type accepts a single basic value, and the element type counts as basic to JpaUtil. For
    // example, a basic List<String> passes here, while a Map or a List of entities goes on to the
    // JPA rules.
    if (JavaContainerType.isCollectionOrMap(typeInfo.containerType) && typeInfo.containerType != JavaContainerType.MAP &&
        attributeType.accepts(AttributeComponent.SINGLE, ComponentType.BASIC) &&
        JpaUtil.isBasicPersistentAttributeType(typeInfo.getValueType(), false)) {
      return null;
    }
    return super.getAttributeTypeProblem(typeInfo, attributeType, isLob);
  }
}
