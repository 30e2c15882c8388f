package com.intellij.jpa.model.common.persistence.mapping;

public interface Basic extends AttributeWithColumn {
}
