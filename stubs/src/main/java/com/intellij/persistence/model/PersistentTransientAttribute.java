// Stand-in for the persistence framework's transient attributes: com.intellij.persistence.model.PersistentTransientAttribute
package com.intellij.persistence.model;

public interface PersistentTransientAttribute extends PersistentAttribute {
}
