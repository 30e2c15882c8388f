// Stand-in for the persistence framework's relationship kinds: com.intellij.persistence.model.RelationshipType
package com.intellij.persistence.model;

public enum RelationshipType {
  ONE_TO_ONE, ONE_TO_MANY, MANY_TO_ONE, MANY_TO_MANY;

  /** Whether the attribute of this side holds many objects, or with false, the attribute of the other side. */
  public boolean isMany(boolean thisSide) {
    return this == MANY_TO_MANY || this == (thisSide ? ONE_TO_MANY : MANY_TO_ONE);
  }

  /** The kind of the attribute on the other side. */
  public RelationshipType getInverseType() {
    return switch (this) {
      case ONE_TO_MANY -> MANY_TO_ONE;
      case MANY_TO_ONE -> ONE_TO_MANY;
      default -> this;
    };
  }
}
