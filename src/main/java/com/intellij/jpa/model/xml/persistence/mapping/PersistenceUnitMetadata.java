package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.SubTag;

public interface PersistenceUnitMetadata extends DomElement {
  /** TRUE when the tag is present: the annotations of the unit's classes are ignored. */
  @SubTag(value = "xml-mapping-metadata-complete", indicator = true)
  GenericDomValue<Boolean> getXmlMappingMetadataComplete();

  PersistenceUnitDefaults getPersistenceUnitDefaults();
}
