// Stand-in for the persistence framework's embeddables: com.intellij.persistence.model.PersistentEmbeddable
package com.intellij.persistence.model;

public interface PersistentEmbeddable extends PersistentObject {
}
