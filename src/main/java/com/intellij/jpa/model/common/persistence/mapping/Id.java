/*
 * A simple primary key attribute mapped to its own column.
 */
package com.intellij.jpa.model.common.persistence.mapping;

public interface Id extends AttributeWithColumn {
}
