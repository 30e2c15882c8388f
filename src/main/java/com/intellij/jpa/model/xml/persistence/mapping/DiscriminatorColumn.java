package com.intellij.jpa.model.xml.persistence.mapping;

public interface DiscriminatorColumn extends ColumnBase {
}
