/*
 * Backs the orm.xml root by acting as its own persistence mappings helper. It turns the default
 * access into a member type and exposes entities, mapped superclasses, embeddables and the unit's
 * default listeners straight from the DOM.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.jpa.model.xml.persistence.mapping.AccessType;
import com.intellij.jpa.model.xml.persistence.mapping.EntityListener;
import com.intellij.jpa.model.xml.persistence.mapping.EntityMappings;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.psi.util.PropertyMemberType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The orm.xml root as the persistence framework sees it. */
public abstract class EntityMappingsImpl extends BaseImpl implements EntityMappings, PersistenceMappingsModelHelper {
  @Override
  @NotNull
  public PersistenceMappingsModelHelper getModelHelper() {
    // The root implements PersistenceMappingsModelHelper itself, so no separate helper object is
    // created.
    return this;
  }

  @Override
  public PropertyMemberType getDeclaredAccess() {
    AccessType access = getAccess().getValue();
    // An unset access gives null; FIELD maps to field access, and PROPERTY, the only other value,
    // maps to getter access.
    return access == null ? null : access == AccessType.FIELD ? PropertyMemberType.FIELD : PropertyMemberType.GETTER;
  }

  /** The default listeners of the unit, declared in persistence-unit-defaults. */
  @Override
  public List<EntityListener> getPersistentListeners() {
    // The chain walks persistence-unit-metadata, persistence-unit-defaults and entity-listeners,
    // and the listener list it yields can be empty.
    return getPersistenceUnitMetadata().getPersistenceUnitDefaults().getEntityListeners().getEntityListeners();
  }

  @Override
  public List<com.intellij.jpa.model.xml.persistence.mapping.Entity> getPersistentEntities() {
    return getEntities();
  }

  @Override
  public List<com.intellij.jpa.model.xml.persistence.mapping.MappedSuperclass> getPersistentSuperclasses() {
    return getMappedSuperclasses();
  }

  @Override
  public List<com.intellij.jpa.model.xml.persistence.mapping.Embeddable> getPersistentEmbeddables() {
    return getEmbeddables();
  }
}
