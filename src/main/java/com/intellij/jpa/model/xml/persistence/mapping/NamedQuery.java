/*
 * Declares a named query of orm.xml, implemented by NamedQueryImpl, with its name, query text and
 * hints.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.xml.impl.mapping.NamedQueryImpl;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.Implementation;
import com.intellij.util.xml.NameValue;
import com.intellij.util.xml.SubTagList;
import java.util.List;

/** A named-query or named-native-query of orm.xml. */
@Implementation(NamedQueryImpl.class)
public interface NamedQuery extends DomElement, PersistenceQuery {
  /**
   * The name attribute serves as the query's DOM name.
   */
  @Override
  @NameValue
  GenericAttributeValue<String> getName();

  /**
   * The query text is the string value of the query sub-element rather than an attribute.
   */
  @Override
  GenericDomValue<String> getQuery();

  @SubTagList("hint")
  List<QueryHint> getHints();
}
