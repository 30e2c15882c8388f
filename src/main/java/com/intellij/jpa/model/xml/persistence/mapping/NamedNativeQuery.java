/*
 * Extends a named query with the names of the result class and result set mapping that a native
 * query can give.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.GenericAttributeValue;

public interface NamedNativeQuery extends NamedQuery {
  GenericAttributeValue<String> getResultClass();

  GenericAttributeValue<String> getResultSetMapping();
}
