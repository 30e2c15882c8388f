package com.intellij.jpa.model.xml.impl;

import com.intellij.jpa.model.xml.persistence.mapping.EntityMappings;
import com.intellij.util.xml.DomFileDescription;

/** orm.xml files: the root tag entity-mappings, without a namespace or in one of the JPA orm namespaces. */
public class OrmDomFileDescription extends DomFileDescription<EntityMappings> {
  public OrmDomFileDescription() {
    super(EntityMappings.class, "entity-mappings", "", "http://java.sun.com/xml/ns/persistence/orm", "http://xmlns.jcp.org/xml/ns/persistence/orm",
          "https://jakarta.ee/xml/ns/persistence/orm");
  }
}
