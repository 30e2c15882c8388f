/*
 * Holds what entities and mapped superclasses share in orm.xml: the id class, entity listeners,
 * named and native named queries, listener exclusion flags, and one element for each lifecycle
 * callback.
 */
package com.intellij.jpa.model.xml.persistence.mapping;


import com.intellij.jpa.model.common.persistence.mapping.EntityListenerMethodContainer;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.SubTag;
import com.intellij.util.xml.SubTagList;
import java.util.List;

/** An entity or mapped-superclass of orm.xml. */
public interface EntityBase extends PersistentObjectBase, com.intellij.jpa.model.common.persistence.mapping.EntityBase,
                                    EntityListenerMethodContainer {
  IdClass getIdClass();

  EntityListeners getEntityListeners();

  @SubTagList("named-query")
  List<NamedQuery> getNamedQueries();

  @SubTagList("named-native-query")
  List<NamedNativeQuery> getNamedNativeQueries();

  /**
   * Both exclusion flags are indicator tags: a present tag means true and an absent tag means
   * false.
   */
  @SubTag(value = "exclude-default-listeners", indicator = true)
  GenericDomValue<Boolean> getExcludeDefaultListeners();

  @SubTag(value = "exclude-superclass-listeners", indicator = true)
  GenericDomValue<Boolean> getExcludeSuperclassListeners();

  /**
   * Each lifecycle callback is a single optional element; EntityBaseImpl reads all seven and skips
   * those that have no tag.
   */
  LifecycleCallback getPrePersist();

  LifecycleCallback getPostPersist();

  LifecycleCallback getPreRemove();

  LifecycleCallback getPostRemove();

  LifecycleCallback getPreUpdate();

  LifecycleCallback getPostUpdate();

  LifecycleCallback getPostLoad();
}
