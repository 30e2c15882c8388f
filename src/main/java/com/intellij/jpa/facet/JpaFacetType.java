/*
 * Defines the JPA facet type: its id and names, the default configuration, the creation of
 * JpaFacetImpl facets and the icon. The constructor also registers the JPA manipulators for
 * persistence units, entities and relationship attributes in the shared persistence registry.
 * Those manipulators are therefore available as soon as the facet type is constructed.
 */
package com.intellij.jpa.facet;

import com.intellij.jpa.model.annotations.mapping.EntityBaseImpl;
import com.intellij.jpa.model.manipulators.JpaEntityManipulator;
import com.intellij.jpa.model.manipulators.JpaRelationshipAttributeManipulator;
import com.intellij.jpa.model.manipulators.JpaUnitManipulator;
import com.intellij.jpa.model.xml.persistence.PersistenceUnit;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.manipulators.ManipulatorsRegistry;
import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeRegistry;
import com.intellij.javaee.JavaeeIcons;
import com.intellij.openapi.module.Module;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/** The "JPA" facet type, registered in plugin.xml; its string id "jpa" names it in module files. */
public final class JpaFacetType extends FacetType<JpaFacet, JpaFacetConfiguration> {
  public JpaFacetType() {
    // The id passed here must be JpaFacet.ID, because getInstance looks the type up by that id and
    // casts the result.
    super(JpaFacet.ID, "jpa", "JPA");
    ManipulatorsRegistry registry = PersistenceHelper.getHelper().getManipulatorsRegistry();
    registry.registerManipulator(PersistenceUnit.class, JpaUnitManipulator::new);
    registry.registerManipulator(EntityBaseImpl.class, JpaEntityManipulator::new);
    // Relationship attributes are built through a factory method that takes the attribute, not
    // through a constructor reference.
    registry.registerManipulator(PersistentRelationshipAttribute.class, JpaRelationshipAttributeManipulator::forAttribute);
  }

  public static @NotNull JpaFacetType getInstance() {
    return (JpaFacetType)FacetTypeRegistry.getInstance().findFacetType(JpaFacet.ID);
  }

  @Override
  public JpaFacetConfiguration createDefaultConfiguration() {
    // Each call returns a fresh configuration with empty maps, no descriptors and no provider.
    return new JpaFacetConfiguration();
  }

  @Override
  public JpaFacet createFacet(@NotNull Module module, String name, @NotNull JpaFacetConfiguration configuration, Facet underlyingFacet) {
    return new JpaFacetImpl(this, module, name, configuration, underlyingFacet);
  }

  @Override
  public Icon getIcon() {
    return JavaeeIcons.JPA_ICON;
  }
}
