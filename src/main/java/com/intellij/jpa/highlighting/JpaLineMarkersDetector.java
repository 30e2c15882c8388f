/*
 * Decides whether a class gets a JPA gutter marker and of which kind. A class annotated as an
 * entity, mapped superclass or embeddable gets an annotated marker. Otherwise a class with
 * persistence roles gets a role marker carrying those roles. Any other class gets none.
 */
package com.intellij.jpa.highlighting;

import com.intellij.jpa.model.annotations.mapping.EmbeddableImpl;
import com.intellij.jpa.model.annotations.mapping.EntityImpl;
import com.intellij.jpa.model.annotations.mapping.MappedSuperclassImpl;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UClass;

/** Which classes get a JPA gutter icon: annotated entities, mapped superclasses and embeddables, or classes with persistence roles (orm.xml). */
final class JpaLineMarkersDetector {
  private JpaLineMarkersDetector() {
  }

  static @Nullable MarkerEntityClass getMarkerEntityClass(UClass uClass) {
    PsiClass psiClass = uClass.getJavaPsi();
    // Any one of the three annotations is enough, and this path wins even when the class also has
    // persistence roles.
    if (EntityImpl.ENTITY_META.getJamElement(psiClass) != null || MappedSuperclassImpl.MAPPED_SUPERCLASS_META.getJamElement(psiClass) != null ||
        EmbeddableImpl.EMBEDDABLE_META.getJamElement(psiClass) != null) {
      return new AnnotatedMarkerEntityClass(uClass);
    }
    PersistenceClassRole[] roles = PersistenceCommonUtil.getPersistenceRoles(psiClass);
    // An empty role array means no marker.
    return roles.length > 0 ? new RoleMarkerEntityClass(uClass, roles) : null;
  }

  /**
   * The common base keeps the class, and the subclass records which path matched.
   */
  abstract static class MarkerEntityClass {
    final UClass uClass;

    MarkerEntityClass(UClass uClass) {
      this.uClass = uClass;
    }
  }

  static final class AnnotatedMarkerEntityClass extends MarkerEntityClass {
    AnnotatedMarkerEntityClass(UClass uClass) {
      super(uClass);
    }
  }

  static final class RoleMarkerEntityClass extends MarkerEntityClass {
    /**
     * The roles array is stored and returned as it was passed in.
     */
    private final PersistenceClassRole[] myRoles;

    RoleMarkerEntityClass(UClass uClass, PersistenceClassRole[] roles) {
      super(uClass);
      myRoles = roles;
    }

    PersistenceClassRole[] getRoles() {
      return myRoles;
    }
  }
}
