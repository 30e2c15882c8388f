package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentCollectionAttribute;

public interface ElementCollection extends AttributeBase, PersistentCollectionAttribute {
}
