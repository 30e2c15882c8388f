package com.intellij.jpa.model.xml.persistence.mapping;

public interface JoinColumn extends ColumnBase {
}
