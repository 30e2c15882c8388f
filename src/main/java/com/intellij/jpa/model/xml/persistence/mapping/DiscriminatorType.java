/*
 * Lists the value types of a discriminator column: string, single character or integer.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

public enum DiscriminatorType {
  STRING, CHAR, INTEGER
}
