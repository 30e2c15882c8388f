/*
 * Walks a class and then its superclasses, stopping at the first class whose field or method
 * carries an id annotation, and reports field or property access from where that annotation sits.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jpa.model.xml.persistence.mapping.AccessType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiModifierListOwner;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

import static com.intellij.jpa.model.common.persistence.JavaeePersistenceConstants.EMBEDDED_ID_ANNO;
import static com.intellij.jpa.model.common.persistence.JavaeePersistenceConstants.ID_ANNO;

/** The default access type of a class: where its hierarchy places @Id or @EmbeddedId, on a field or on a getter. */
public final class AccessTypeDetector {
  private AccessTypeDetector() {
  }

  @Nullable
  public static AccessType calculateAccessType(PsiClass psiClass) {
    // Stops the walk when a class repeats, so a cyclic superclass chain in broken code cannot loop
    // forever.
    Set<PsiClass> visited = new HashSet<>();
    for (PsiClass aClass = psiClass; aClass != null && visited.add(aClass); aClass = aClass.getSuperClass()) {
      // Fields are checked before methods within each class, so a class annotating both yields
      // FIELD; a subclass is decided before its superclass.
      for (PsiMember field : aClass.getFields()) {
        if (isId(field)) return AccessType.FIELD;
      }
      for (PsiMember method : aClass.getMethods()) {
        if (isId(method)) return AccessType.PROPERTY;
      }
    }
    // Null when no class in the chain carries an id annotation, such as an embeddable.
    return null;
  }

  private static boolean isId(PsiModifierListOwner owner) {
    // The javax and jakarta names of both @Id and @EmbeddedId count as an id.
    for (String anno : new String[]{ID_ANNO.javax(), ID_ANNO.jakarta(), EMBEDDED_ID_ANNO.javax(), EMBEDDED_ID_ANNO.jakarta()}) {
      if (owner.hasAnnotation(anno)) return true;
    }
    return false;
  }
}
