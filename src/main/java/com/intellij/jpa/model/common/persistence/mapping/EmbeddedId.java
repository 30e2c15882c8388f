package com.intellij.jpa.model.common.persistence.mapping;

/** The embedded primary key of an entity: an embedded attribute that is the id. */
public interface EmbeddedId extends Embedded {
}
