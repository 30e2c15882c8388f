package com.intellij.jpa;

import com.intellij.ide.presentation.PresentationProvider;
import com.intellij.javaee.JavaeeIcons;
import com.intellij.jpa.model.common.persistence.mapping.AttributeType;
import com.intellij.persistence.model.PersistentAttribute;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

/** Shows a persistent attribute by its name, with the id attribute icon for an id and the attribute icon otherwise. */
public final class PersistentAttributePresentation extends PresentationProvider<PersistentAttribute> {
  @Override
  public @Nullable String getName(PersistentAttribute attribute) {
    return attribute.getName().getValue();
  }

  @Override
  public @Nullable Icon getIcon(PersistentAttribute attribute) {
    return AttributeType.getAttributeType(attribute).isIdAttribute() ? JavaeeIcons.ID_ATTRIBUTE_ICON : JavaeeIcons.ATTRIBUTE_ICON;
  }
}
