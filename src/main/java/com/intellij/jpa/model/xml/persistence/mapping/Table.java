/*
 * The plain table element: everything comes from TableBase, with no additions.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

public interface Table extends TableBase {
}
