/*
 * A version attribute: an attribute with a column, adding no members.
 */
package com.intellij.jpa.model.common.persistence.mapping;

public interface Version extends AttributeWithColumn {
}
