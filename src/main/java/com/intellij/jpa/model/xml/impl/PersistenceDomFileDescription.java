package com.intellij.jpa.model.xml.impl;

import com.intellij.jpa.model.xml.persistence.Persistence;
import com.intellij.util.xml.DomFileDescription;

/** persistence.xml files: the root tag persistence, without a namespace or in one of the JPA persistence namespaces. */
public class PersistenceDomFileDescription extends DomFileDescription<Persistence> {
  public PersistenceDomFileDescription() {
    super(Persistence.class, "persistence", "", "http://java.sun.com/xml/ns/persistence", "http://xmlns.jcp.org/xml/ns/persistence",
          "https://jakarta.ee/xml/ns/persistence");
  }
}
