// Stand-in for the persistence framework's inheritance strategies: com.intellij.persistence.model.PersistenceInheritanceType
package com.intellij.persistence.model;

public enum PersistenceInheritanceType {
  SINGLE_TABLE, JOINED, TABLE_PER_CLASS
}
