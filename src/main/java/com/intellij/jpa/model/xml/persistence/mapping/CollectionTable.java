/*
 * Models a collection-table element with the same shape as a table element.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

public interface CollectionTable extends Table {
}
