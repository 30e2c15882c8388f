// Stand-in for the persistence framework's mapped superclasses: com.intellij.persistence.model.PersistentSuperclass
package com.intellij.persistence.model;

public interface PersistentSuperclass extends PersistentEntityBase {
}
