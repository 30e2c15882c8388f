package com.intellij.jpa.model.xml.persistence.mapping;

public interface SecondaryTable extends TableBase {
}
