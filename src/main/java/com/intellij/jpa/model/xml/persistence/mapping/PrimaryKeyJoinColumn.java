package com.intellij.jpa.model.xml.persistence.mapping;

public interface PrimaryKeyJoinColumn extends ColumnBase {
}
