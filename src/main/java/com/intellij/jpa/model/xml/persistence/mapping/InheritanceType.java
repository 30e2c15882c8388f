/*
 * Lists the inheritance strategies: a single table, joined tables, or a table per class.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

public enum InheritanceType {
  SINGLE_TABLE, JOINED, TABLE_PER_CLASS
}
