/*
 * Models an entity-result of a result set mapping: the entity class as text, its field results and
 * the name of the discriminator column.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.SubTagList;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import java.util.List;

public interface EntityResult extends DomElement {
  GenericAttributeValue<String> getEntityClass();

  @SubTagList("field-result")
  List<FieldResult> getFieldResults();

  GenericAttributeValue<String> getDiscriminatorColumn();
}
