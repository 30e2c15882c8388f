/*
 * Declares the orm.xml root, implemented by EntityMappingsImpl. It holds the unit metadata, the
 * package, schema, catalog and access defaults, and the top-level queries, mapped superclasses,
 * entities and embeddables.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.xml.impl.mapping.EntityMappingsImpl;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.psi.PsiPackage;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.Implementation;
import com.intellij.util.xml.SubTagList;

import java.util.List;

/** The root of an orm.xml file: entity-mappings. */
@Implementation(EntityMappingsImpl.class)
public interface EntityMappings extends DomElement, PersistenceMappings {
  PersistenceUnitMetadata getPersistenceUnitMetadata();

  GenericDomValue<PsiPackage> getPackage();

  GenericDomValue<String> getSchema();

  GenericDomValue<String> getCatalog();

  /**
   * This access default is the value that EntityMappingsImpl turns into field or getter member
   * access.
   */
  GenericDomValue<AccessType> getAccess();

  @SubTagList("named-query")
  List<NamedQuery> getNamedQueries();

  @SubTagList("named-native-query")
  List<NamedQuery> getNamedNativeQueries();

  @SubTagList("mapped-superclass")
  List<MappedSuperclass> getMappedSuperclasses();

  @SubTagList("entity")
  List<Entity> getEntities();

  @SubTagList("embeddable")
  List<Embeddable> getEmbeddables();
}
