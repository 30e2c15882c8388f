// Stand-in for the persistence framework's relationship kinds: com.intellij.persistence.model.RelationshipType
package com.intellij.persistence.model;

public enum RelationshipType {
  ONE_TO_ONE, ONE_TO_MANY, MANY_TO_ONE, MANY_TO_MANY
}
