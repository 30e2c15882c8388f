// Stand-in for the persistence framework's class roles: com.intellij.persistence.roles.PersistenceClassRole
package com.intellij.persistence.roles;

import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentObject;

/** What a class is in one unit of one facet: an entity, mapped superclass, embeddable or entity listener. */
public final class PersistenceClassRole {
  private final PersistenceClassRoleEnum myType;
  private final PersistenceFacet myFacet;
  private final PersistencePackage myUnit;
  private final PersistentObject myPersistentObject;
  private final PersistenceListener myEntityListener;

  public PersistenceClassRole(PersistenceClassRoleEnum type, PersistenceFacet facet, PersistencePackage unit,
                              PersistentObject persistentObject, PersistenceListener entityListener) {
    myType = type;
    myFacet = facet;
    myUnit = unit;
    myPersistentObject = persistentObject;
    myEntityListener = entityListener;
  }

  /** The icon of the role's kind of persistent object. */
  public javax.swing.Icon getIcon() {
    return switch (getType()) {
      case ENTITY -> com.intellij.icons.AllIcons.Javaee.PersistenceEntity;
      case MAPPED_SUPERCLASS -> com.intellij.java.ultimate.icons.JavaUltimateIcons.Javaee.PersistenceMappedSuperclass;
      case EMBEDDABLE -> com.intellij.java.ultimate.icons.JavaUltimateIcons.Javaee.PersistenceEmbeddable;
      default -> com.intellij.java.ultimate.icons.JavaUltimateIcons.Javaee.PersistenceAttribute;
    };
  }

  public PersistenceClassRoleEnum getType() {
    return myType;
  }

  public PersistenceFacet getFacet() {
    return myFacet;
  }

  public PersistencePackage getPersistenceUnit() {
    return myUnit;
  }

  public PersistentObject getPersistentObject() {
    return myPersistentObject;
  }

  public PersistenceListener getEntityListener() {
    return myEntityListener;
  }

  @Override
  public String toString() {
    return myType + " in " + myUnit;
  }
}
