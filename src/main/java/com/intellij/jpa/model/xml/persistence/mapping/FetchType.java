/*
 * Lists the fetch strategies for an attribute: lazy or eager loading.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

public enum FetchType {
  LAZY, EAGER
}
