/*
 * Runs an inspection over the classes of a file that have persistence roles. The visitor ignores
 * all other elements and classes with no roles. It converts each remaining class to its UAST form
 * and hands the class and its roles to checkClassAllRoles. By default that calls checkClass once
 * per role, which subclasses override to report problems.
 */
package com.intellij.jpa.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UastContextKt;

/** An inspection of the persistent classes of a file: each class that has persistence roles is checked with them. */
public abstract class AbstractUastJpaInspection extends LocalInspectionTool {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitElement(PsiElement element) {
        // Only classes are checked. The visitor does not descend by itself, so it relies on the
        // inspection framework to visit nested elements.
        if (!(element instanceof PsiClass psiClass)) return;
        PersistenceClassRole[] roles = PersistenceCommonUtil.getPersistenceRoles(psiClass);
        // Classes with no roles, or with no UAST form, are skipped.
        if (roles.length > 0 && UastContextKt.toUElement(psiClass) instanceof UClass uClass) {
          checkClassAllRoles(uClass, roles, holder, isOnTheFly);
        }
      }
    };
  }

  /**
   * Calls checkClass once per role, in array order. Override this instead of checkClass to see all
   * of a class's roles together.
   */
  protected void checkClassAllRoles(UClass aClass, PersistenceClassRole[] roles, ProblemsHolder holder, boolean isOnTheFly) {
    for (PersistenceClassRole role : roles) {
      checkClass(aClass, role, holder, isOnTheFly);
    }
  }

  /**
   * Reports nothing by default.
   */
  protected void checkClass(UClass aClass, PersistenceClassRole role, ProblemsHolder holder, boolean isOnTheFly) {
  }
}
