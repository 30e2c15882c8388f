/*
 * Lists the access values orm.xml allows: property access or field access.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

public enum AccessType {
  PROPERTY, FIELD
}
