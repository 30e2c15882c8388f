package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.SubTagList;

import java.util.List;

/** An entity or mapped-superclass of orm.xml. */
public interface EntityBase extends PersistentObjectBase, com.intellij.jpa.model.common.persistence.mapping.EntityBase {
  IdClass getIdClass();

  EntityListeners getEntityListeners();

  @SubTagList("named-query")
  List<NamedQuery> getNamedQueries();

  @SubTagList("named-native-query")
  List<NamedQuery> getNamedNativeQueries();
}
