package com.intellij.jpa.ql.model;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/** A persistent attribute; a collection or map attribute has components: its values, and a map's keys. */
public abstract class QlAttribute extends QlElement {
  public enum ComponentType {SINGLE, VALUE, KEY}

  public enum ComponentTarget {VALUE, EMBEDDABLE, ENTITY}

  /** What a component is: a value, an embeddable or an entity; null when the attribute has no such component. */
  @Nullable
  public abstract ComponentTarget getComponentTarget(ComponentType component);

  /** The model element of a component: an entity or embeddable, or a plain value element. */
  @Nullable
  public abstract QlElement getComponentValue(ComponentType component);

  public boolean isElementCollection() {
    return false;
  }

  /** Attributes that the attribute's value offers besides the mapped ones, such as a collection's size. */
  public List<? extends QlAttribute> getSpecialAttributes() {
    return Collections.emptyList();
  }

  public boolean isEnumAsString() {
    return false;
  }

  public boolean isEmbeddable() {
    return getComponentTarget(ComponentType.SINGLE) == ComponentTarget.EMBEDDABLE;
  }

  public static boolean isRelationshipEnd(Object o) {
    return o instanceof QlAttribute attribute && attribute.getComponentTarget(ComponentType.SINGLE) == ComponentTarget.ENTITY;
  }

  public static boolean isElementCollection(Object o) {
    return o instanceof QlAttribute attribute && attribute.isElementCollection();
  }
}
