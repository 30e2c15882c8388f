/*
 * The values an orm.xml temporal element may take: date, time or timestamp.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

public enum Temporal {
  DATE, TIME, TIMESTAMP
}
