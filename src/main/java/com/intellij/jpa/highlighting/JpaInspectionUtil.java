package com.intellij.jpa.highlighting;

import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;

import java.text.MessageFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UAnnotated;
import org.jetbrains.uast.UAnnotation;

public final class JpaInspectionUtil {
  private JpaInspectionUtil() {
  }

  /** Reports each unresolved reference of the given kind found in the annotations of the element (values nested at any depth). */
  public static void checkMemberAnnotations(@NotNull UAnnotated owner, @NotNull ProblemsHolder holder,
                                            @NotNull Class<? extends PsiReference> referenceClass, @NotNull ProblemHighlightType type) {
    for (UAnnotation annotation : owner.getUAnnotations()) {
      PsiElement psi = annotation.getSourcePsi();
      if (psi != null) checkReferences(psi, holder, referenceClass, type);
    }
  }

  private static void checkReferences(PsiElement element, ProblemsHolder holder, Class<? extends PsiReference> referenceClass,
                                      ProblemHighlightType type) {
    for (PsiReference reference : element.getReferences()) {
      if (!referenceClass.isInstance(reference) || reference.isSoft() || isResolved(reference)) continue;
      String message = reference instanceof EmptyResolveMessageProvider provider
                       ? MessageFormat.format(provider.getUnresolvedMessagePattern(), reference.getCanonicalText())
                       : "Cannot resolve '" + reference.getCanonicalText() + "'";
      LocalQuickFix[] fixes = reference instanceof LocalQuickFixProvider provider ? provider.getQuickFixes() : null;
      holder.registerProblem(reference.getElement(), message, type, fixes != null ? fixes : LocalQuickFix.EMPTY_ARRAY);
    }
    for (PsiElement child : element.getChildren()) {
      checkReferences(child, holder, referenceClass, type);
    }
  }

  private static boolean isResolved(PsiReference reference) {
    return reference instanceof PsiPolyVariantReference poly ? poly.multiResolve(false).length > 0 : reference.resolve() != null;
  }
}
