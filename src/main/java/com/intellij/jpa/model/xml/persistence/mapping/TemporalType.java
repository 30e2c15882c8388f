package com.intellij.jpa.model.xml.persistence.mapping;

/** The temporal types of a {@code @Temporal} annotation. */
public enum TemporalType {
  DATE, TIME, TIMESTAMP
}
