package com.intellij.jpa.model.xml.persistence.mapping;

public interface Column extends ColumnBase {
}
