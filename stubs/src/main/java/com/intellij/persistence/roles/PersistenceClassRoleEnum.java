// Stand-in for the persistence framework's class roles: com.intellij.persistence.roles.PersistenceClassRoleEnum
package com.intellij.persistence.roles;

public enum PersistenceClassRoleEnum {
  ENTITY, MAPPED_SUPERCLASS, EMBEDDABLE, ENTITY_LISTENER
}
