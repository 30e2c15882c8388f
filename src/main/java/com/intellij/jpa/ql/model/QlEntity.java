package com.intellij.jpa.ql.model;

import java.util.List;

/** An entity (or embeddable) of the model, with its attributes. */
public abstract class QlEntity extends QlElement {
  public abstract List<QlAttribute> getAttributes();

  /** Whether a query may name the entity so. */
  public boolean acceptsName(String name) {
    return name.equals(getPersistenceElementName());
  }
}
