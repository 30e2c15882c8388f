/*
 * Lists how an enum attribute is stored: by ordinal or by name string.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

public enum Enumerated {
  ORDINAL, STRING
}
