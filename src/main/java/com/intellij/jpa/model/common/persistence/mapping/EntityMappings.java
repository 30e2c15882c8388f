package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistenceQuery;

import java.util.List;

/** The mappings of a module or persistence unit as the JPA model sees them. */
public interface EntityMappings extends PersistenceMappings {
  List<? extends PersistenceQuery> getNamedQueries();

  List<? extends PersistenceQuery> getNamedNativeQueries();

  EntityListenerSet getDefaultEntityListeners();

  List<? extends EntityListener> getEntityListeners();

  List<? extends Entity> getEntities();

  List<? extends PersistentObject> getPersistentObjects();

  List<? extends Embeddable> getEmbeddables();

  List<? extends MappedSuperclass> getMappedSuperclasses();
}
