/*
 * Models an embedded attribute, which can override the columns of the embeddable's attributes
 * through attribute-override children.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.xml.impl.mapping.AttributeBaseImpl;
import com.intellij.util.xml.Implementation;
import com.intellij.util.xml.SubTagList;

import java.util.List;

@Implementation(AttributeBaseImpl.class)
public interface Embedded extends AttributeBase, com.intellij.jpa.model.common.persistence.mapping.Embedded {
  @SubTagList("attribute-override")
  List<AttributeOverride> getAttributeOverrides();
}
