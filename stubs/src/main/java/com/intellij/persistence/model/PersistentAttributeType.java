// Stand-in for the persistence framework's attribute kinds: com.intellij.persistence.model.PersistentAttributeType
package com.intellij.persistence.model;

public interface PersistentAttributeType {
  enum AttributeComponent { SINGLE, COLLECTION_VALUE, COLLECTION_VALUE_KEY }

  enum ComponentType { ANY, BASIC, EMBEDDABLE, ENTITY }

  boolean accepts(AttributeComponent component, ComponentType componentType);
}
