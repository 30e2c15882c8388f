/*
 * A named result mapping of orm.xml whose entity-result and column-result children are read as two
 * separate lists.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.SubTagList;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import java.util.List;

public interface SqlResultSetMapping extends DomElement {
  GenericAttributeValue<String> getName();

  @SubTagList("entity-result")
  List<EntityResult> getEntityResults();

  @SubTagList("column-result")
  List<ColumnResult> getColumnResults();
}
