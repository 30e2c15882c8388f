package com.intellij.jpa.model.common.persistence.mapping;

/** An attribute mapped to one column of its own. */
public interface AttributeWithColumn extends AttributeBase {
  ColumnBase getColumn();
}
