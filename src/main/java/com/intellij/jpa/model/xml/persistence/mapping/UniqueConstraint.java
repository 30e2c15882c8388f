/*
 * A unique constraint of orm.xml, read as the list of its column-name children, each a string
 * value.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.SubTagList;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;
import java.util.List;

public interface UniqueConstraint extends DomElement {
  @SubTagList("column-name")
  List<GenericDomValue<String>> getColumnNames();
}
